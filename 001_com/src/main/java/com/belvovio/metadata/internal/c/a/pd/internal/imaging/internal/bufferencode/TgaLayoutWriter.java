/*
 * Computes the byte layout of a TGA file without writing any bytes: it checks each part of the
 * image for consistency and stores the offsets of the areas in the header, developer area and
 * extension area. writeFile walks the areas in file order, sharing one running offset held in a
 * one-element array; each step reads it as the start of its own area and then adds that area's
 * length. The order of calls therefore fixes the layout, and moving a step shifts every offset
 * after it. The bytes per pixel found while checking the image data are passed on to the postage
 * stamp check. Every sum is masked to an unsigned 32-bit value, so offsets wrap modulo 2^32 and
 * never go negative.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bufferencode;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.FormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.values.ImageBytes;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.values.TgaExtensionArea;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fields.Field;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fields.FieldCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tgaheader.TgaHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tgaheader.TgaHeader2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tgadata.TgaImageData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.CharParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.Comparer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DateTimeValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.NullableValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.formats.RasterImage;

/**
 * TGA layout writer
 */
public class TgaLayoutWriter {

    /**
     * Validates the parts of the image and computes the offsets of its areas.
     *
     * @param image       {@link RasterImage}
     */
    public final void writeFile(RasterImage image) {
        // The header and the image/colour-map data block are read by every later step, so they are
        // checked before anything else.
        if (image.getHeaderBlock() == null) {
            throw new FormatException("Header is null.");
        }

        if (image.getExifData() == null) {
            throw new FormatException("Image or Color Map Data is null.");
        }

        // The running offset starts after the fixed 18-byte TGA header. It is an array so the
        // helper methods can move it forward in place.
        long[] currentOffset = new long[]{18L};
        writeImageId(image, currentOffset);
        writeColorMapData(image, currentOffset);

        // This stays 0 when the image is uncompressed, because writeImageData only sets it when
        // the compression type is non-zero.
        int[] formatCodeOut = new int[]{0};
        writeImageData(image, currentOffset, formatCodeOut);
        int formatCode = formatCodeOut[0];

        // The developer area, extension area and footer are only laid out when the pixel block is
        // present, since their offsets are stored in it.
        if (image.getPixelBlock() != null) {
            writeDeveloperArea(image, currentOffset);
            writeExtensionArea(image, currentOffset, formatCode);
            writeFooter(image, currentOffset);
        }
    }

    /**
     * Called last by writeExtensionArea, so the table is placed after the scan line table and
     * postage stamp. A missing table is recorded as offset 0.
     */
    private static void writeColorCorrectionTable(RasterImage image, long[] currentOffset) {
        TgaExtensionArea extensionArea = image.getPropertyBlock();
        if (extensionArea.getColorCorrectionTable() == null) {
            extensionArea.setColorCorrectionTableOffset(0L);
        } else {
            if (extensionArea.getColorCorrectionTable().length != 256 * 4) {
                throw new FormatException("ExtensionArea.ColorCorrectionTable.Length should be 256 * 4 (bytes).");
            }

            // The table starts where the postage stamp, or the scan line table when there is no
            // stamp, ended.
            extensionArea.setColorCorrectionTableOffset(currentOffset[0]);
            currentOffset[0] = (currentOffset[0] & 0xFFFFFFFFL) + (extensionArea.getColorCorrectionTable().length * 2 & 0xFFFFFFFFL) & 0xFFFFFFFFL;
        }
    }

    /**
     * Only images whose header reports a colour map take part here; otherwise the offset does not
     * move.
     */
    private static void writeColorMapData(RasterImage image, long[] currentOffset) {
        if (image.getHeaderBlock().hasColorMap()) {
            if (image.getHeaderBlock().getColorMapSpec() == null) {
                throw new FormatException("Header.ColorMapSpecification is null");
            }

            if ((image.getHeaderBlock().getColorMapSpec().getColorMapLength() & 0xFFFF) == 0) {
                throw new FormatException("Header.ColorMapSpecification.ColorMapLength is 0");
            }

            if (image.getExifData().getColorMapData() == null) {
                throw new FormatException("ImageOrColorMapData.ColorMapData is null");
            }

            // Entry size is given in bits and rounded up to whole bytes, e.g. 15 bits gives
            // ceil(15/8)=2 and 24 bits gives 3.
            int colorMapElementSize = ValueConverter.doubleToInt(MathUtils.ceil((image.getHeaderBlock().getColorMapSpec().getEntrySize() & 0xFF) / (double) 8));

            // Example: 256 entries of 2 bytes must match a ColorMapData array of exactly 512
            // bytes.
            if (((image.getHeaderBlock().getColorMapSpec().getColorMapLength() & 0xFFFF) * colorMapElementSize) != image.getExifData().getColorMapData().length) {
                throw new FormatException("ImageOrColorMapData.ColorMapData.Length has wrong size!");
            }

            currentOffset[0] = (currentOffset[0] & 0xFFFFFFFFL) + (image.getExifData().getColorMapData().length & 0xFFFFFFFFL) & 0xFFFFFFFFL;
        }
    }

    private static void writeImageId(RasterImage image, long[] currentOffset) {
        TgaImageData imageData = image.getExifData();

        String imageId = imageData.getImageId();
        if (imageId != null) {
            // 255 is the most an unsigned ID length byte can hold. One less is allowed when
            // isImageIdText is set.
            int maxLen = 255;
            if (imageData.isImageIdText()) {
                maxLen--;
            }

            TgaHeader header = image.getHeaderBlock();
            // An ID that is too long is not rejected; only its length is capped. A 300-character
            // ID gives an ID length of 255, or 254 in the text case.
            header.setIdLength((byte) MathUtils.min(imageId.length(), maxLen));
            currentOffset[0] = (currentOffset[0] & 0xFFFFFFFFL) + (header.getIdLength() & 0xFF) & 0xFFFFFFFFL;
        } else {
            image.getHeaderBlock().setIdLength((byte) 0);
        }
    }

    /**
     * Only runs when the compression type is non-zero. In that case it checks the image data,
     * stores its bytes per pixel in formatCode[0] and advances the offset by the size of the data
     * as it will be stored.
     */
    private static void writeImageData(RasterImage image, long[] currentOffset, int[] formatCode) {
        byte compression = image.getCompressionType();
        if (compression != 0) {
            TgaHeader2 imageSpec = image.getHeaderBlock().getImageSpec();
            if (imageSpec == null) {
                throw new FormatException("Header.ImageSpec is null.");

            }

            if ((imageSpec.getWidth() & 0xFFFF) == 0 || (imageSpec.getHeight() & 0xFFFF) == 0) {
                throw new FormatException("Header.ImageSpec.ImageWidth or Header.ImageSpec.ImageHeight is 0.");
            }

            byte[] imgData = image.getExifData().getImageData();
            if (imgData == null) {
                throw new FormatException("ImageOrColorMapData.ImageData is null.");
            }

            // Pixel depth in bits rounded up to whole bytes, e.g. 24 gives 3 and 15 gives 2.
            formatCode[0] = ValueConverter.doubleToInt(MathUtils.ceil((imageSpec.getPixelDepth() & 0xFF) / 8.0));

            // Example: a 10x4 image at 3 bytes per pixel needs exactly 120 bytes of image data.
            if ((image.getWidth() * image.getHeight() * formatCode[0]) != imgData.length) {
                throw new FormatException("ImageOrColorMapData.ImageData.Length has wrong size.");
            }

            // run-length encoded image types
            if (compression >= 9 && compression <= 11) {
                // RLE data is encoded here only to learn its length. The encoded array is used for
                // nothing else, so compressed images pay for a full encode.
                byte[] encoded = RleCodec.encodeRle(imgData, image.getWidth(), image.getHeight());
                if (encoded == null) {
                    throw new FormatException("RLE Compression error. Check Image Data size.");
                }

                // The offset grows by the encoded size, not the raw size.
                currentOffset[0] = (currentOffset[0] & 0xFFFFFFFFL) + (encoded.length & 0xFFFFFFFFL) & 0xFFFFFFFFL;
            } else {
                currentOffset[0] = (currentOffset[0] & 0xFFFFFFFFL) + (imgData.length & 0xFFFFFFFFL) & 0xFFFFFFFFL;
            }
        }
    }

    /**
     * First removes null or empty fields, then checks the tags, then places each field's data one
     * after another, and finally places the directory that lists them.
     */
    private static void writeDeveloperArea(RasterImage image, long[] currentOffset) {
        FieldCollection developerArea = image.getIccProfile();

        if (developerArea != null) {
            int n = developerArea.getCount();
            for (int i = 0; i < n; i++) {
                Field field = developerArea.getField(i);

                if (field == null || field.getDataLength() <= 0) {
                    // After a removal the next field slides into index i, so i and n are both
                    // reduced to check that index again instead of skipping it.
                    developerArea.getFields().removeAt(i);
                    n--;
                    i--;
                }
            }

            if (developerArea.getCount() <= 0) {
                image.getPixelBlock().setDeveloperAreaOffset(0L);
            }

            //check on duplicated entries
            if (developerArea.getCount() > 2) {
                // Sorting by tag places equal tags next to each other, so one pass over
                // neighbouring fields finds any duplicate.
                developerArea.getFields().sort(new Comparer<Field>() {
                    @Override
                    public int compare(Field x, Field y) {
                        return CharParser.compare(x.getTag(), y.getTag());
                    }
                });
                for (int i = 0; i < developerArea.getCount() - 1; i++) {
                    if (developerArea.getField(i).getTag() == developerArea.getField(i + 1).getTag()) {
                        throw new FormatException("DeveloperArea has duplicate entry tags.");
                    }
                }
            }

            for (int i = 0; i < developerArea.getCount(); i++) {
                Field field = developerArea.getField(i);
                // Each field's value becomes the offset of its own data, and fields are laid out
                // in their current, possibly sorted, order.
                field.setValue(currentOffset[0]);
                currentOffset[0] = (currentOffset[0] & 0xFFFFFFFFL) + (field.getDataLength() & 0xFFFFFFFFL) & 0xFFFFFFFFL;
            }

            // The developer area offset points at the directory, which comes after all the field
            // data.
            image.getPixelBlock().setDeveloperAreaOffset(currentOffset[0]);
            // Example: 3 fields take 3*10+2 = 32 bytes of directory.
            currentOffset[0] = (currentOffset[0] & 0xFFFFFFFFL) + (developerArea.getCount() * 10 + 2 & 0xFFFFFFFFL) & 0xFFFFFFFFL; // 2 bytes per field count. 10 bytes per field: 2-tag, 4-offset, 4-length bytes.
        } else {
            image.getPixelBlock().setDeveloperAreaOffset(0L);
        }
    }

    private static void writeExtensionArea(RasterImage image, long[] currentOffset, int formatCode) {
        TgaExtensionArea extensionArea = image.getPropertyBlock();
        if (extensionArea != null) {
            // 495 is the fixed size of the TGA extension area. The author name bytes are added to
            // it, and the total is kept to 16 bits.
            extensionArea.setSize(495);

            byte[] authorString = extensionArea.getAuthorName();
            if (authorString != null) {
                extensionArea.setSize((extensionArea.getSize() & 0xFFFF) + (authorString.length & 0xFFFF) & 0xFFFF);
            }

            // A missing date/time is filled with the current time, so a later layout of the same
            // image keeps the first stamp.
            if (!extensionArea.getDateTime().hasValue()) {
                extensionArea.setDateTime(new NullableValue<DateTimeValue>(DateTimeValue.now()));
            }

            image.getPixelBlock().setExtensionAreaOffset(currentOffset[0]);
            currentOffset[0] = (currentOffset[0] & 0xFFFFFFFFL) + (extensionArea.getSize() & 0xFFFF) & 0xFFFFFFFFL;

            // These three are placed in this fixed order after the extension area. Each one only
            // advances the offset when its data is present.
            writeScanLineTable(image, currentOffset);
            writePostageStampImage(image, currentOffset, formatCode);
            writeColorCorrectionTable(image, currentOffset);
        } else {
            image.getPixelBlock().setExtensionAreaOffset(0L);
        }
    }

    private static void writeFooter(RasterImage image, long[] currentOffset) {
        // The footer must be the fixed 26-byte TGA footer. It only adds to the offset and sets no
        // stored offset.
        if (image.getPixelBlock().getFooter().length != 26) {
            throw new FormatException("Footer.Length is wrong.");
        }

        currentOffset[0] = (currentOffset[0] & 0xFFFFFFFFL) + 26L & 0xFFFFFFFFL;
    }

    private static void writeScanLineTable(RasterImage image, long[] currentOffset) {
        TgaExtensionArea extensionArea = image.getPropertyBlock();
        long[] scanLineTable = extensionArea.getScanLineTable();
        if (scanLineTable == null) {
            extensionArea.setScanLineTableOffset(0L);
        } else {
            // One entry is required per image row, and each entry takes 4 bytes in the layout.
            if (scanLineTable.length != image.getHeight()) {
                throw new FormatException("ExtensionArea.ScanLineTable.Length does not equals Height.");
            }

            extensionArea.setScanLineTableOffset(currentOffset[0]);
            currentOffset[0] = (currentOffset[0] & 0xFFFFFFFFL) + (scanLineTable.length * 4 & 0xFFFFFFFFL) & 0xFFFFFFFFL;
        }
    }

    private static void writePostageStampImage(RasterImage image, long[] currentOffset, int formatCode) {
        TgaExtensionArea extensionArea = image.getPropertyBlock();
        ImageBytes postageStampImage = extensionArea.getPostageStampImage();

        if (postageStampImage == null) {
            extensionArea.setPostageStampOffset(0L);
        } else {
            // The first and second bytes hold the stamp's width and height, as the error message
            // states. Both must be non-zero.
            if (((postageStampImage.getFirstByte() & 0xFF) == 0) || ((postageStampImage.getSecondByte() & 0xFF) == 0)) {
                throw new FormatException("ExtensionArea.PostageStampImage Width or Height is equal 0.");
            }

            byte[] postageStampData = postageStampImage.getImageData();
            if (postageStampData == null) {
                throw new FormatException("ExtensionArea.PostageStampImage.Data is null.");
            }

            // Example: a 64x64 stamp at 3 bytes per pixel needs 12288 bytes. For uncompressed
            // images formatCode is 0, so the length check is skipped.
            int postageStampImageLength = (postageStampImage.getFirstByte() & 0xFF) * (postageStampImage.getSecondByte() & 0xFF) * formatCode;
            if (image.getCompressionType() != 0 && (postageStampData.length != postageStampImageLength)) {
                throw new FormatException("ExtensionArea.PostageStampImage.Data.Length is wrong.");
            }

            extensionArea.setPostageStampOffset(currentOffset[0]);
            // The offset grows by the actual length of the stamp data, whether or not it was
            // checked.
            currentOffset[0] = (currentOffset[0] & 0xFFFFFFFFL) + (postageStampData.length & 0xFFFFFFFFL) & 0xFFFFFFFFL;
        }
    }

}
