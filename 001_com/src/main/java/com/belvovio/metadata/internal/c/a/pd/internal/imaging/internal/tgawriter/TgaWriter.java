/*
 * Serializes a RasterImage2 into a writable, seekable DataStream in a fixed order. The header
 * block bytes come first. Next come the identifier, color map and image bytes from the image's
 * TgaImageData. Only when a pixel block exists does it then write the field collection, the
 * extension area and finally the pixel block bytes. Every part is written in sequence at the
 * stream's current position, and nothing here seeks.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tgawriter;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bufferencode.RleCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fields.Field2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fields.FieldCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.values.TgaExtensionArea;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.values.ImageBytes;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tgadata.TgaImageData;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.raster.RasterImage2;

/**
 * Writes Truevision TGA.
 */
public final class TgaWriter {
    /**
     * The stream must be non-null, writable and seekable, or an exception is thrown before
     * anything is written; image is not checked, so a null image fails on its first use.
     */
    public static void write(RasterImage2 image, DataStream stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        if (!(stream.canWrite() && stream.canSeek())) {
            throw new NotSupportedException("Stream writing or seeking is not available.");
        }

        image.attachRenderer();

        final byte[] buffer = image.getHeaderBlock().toBytes();
        stream.write(buffer, 0, buffer.length);

        writeImageData(image, stream);

        // With no pixel block, the field collection and extension area are skipped as well, so the
        // output ends after the image data.
        if (image.getPixelBlock() != null) {
            writeColorMap(image, stream);
            writeExtensionArea(image, stream);

            final byte[] pixelBuf = image.getPixelBlock().toByteArray();
            stream.write(pixelBuf, 0, pixelBuf.length);
        }
    }

    private static void writeImageData(RasterImage2 image, DataStream stream) {
        final TgaImageData imageData = image.getExifData();

        if (imageData.getImageId() != null) {
            final byte[] buffer = imageData.getImageIdBytes();
            stream.write(buffer, 0, buffer.length);
        }

        // The color map bytes are written only when isCompressed is true, and the stored color map
        // must then be non-null.
        if (image.isCompressed()) {
            final byte[] buffer = imageData.getColorMapData();
            stream.write(buffer, 0, buffer.length);
        }

        final byte compressionType = image.getCompressionType();
        // A type of 0 writes no image bytes. Types 9, 10 and 11 go through RleCodec with the image
        // width and height; any other non-zero type, such as 2, writes the stored bytes unchanged.
        if (compressionType != 0) {
            // types 9 to 11 are run-length encoded
            if (compressionType >= 9 && compressionType <= 11) {

                final byte[] rleImageData = RleCodec.encodeRle(imageData.getImageData(), image.getWidth(), image.getHeight());
                stream.write(rleImageData, 0, rleImageData.length);
            } else {

                final byte[] buffer = imageData.getImageData();
                stream.write(buffer, 0, buffer.length);
            }
        }
    }

    /**
     * Writes every field's payload first, then the field count, then one entry per field with its
     * tag, value and data length, in the same index order as the payloads.
     */
    private static void writeColorMap(RasterImage2 image, DataStream stream) {
        final FieldCollection array = image.getIccProfile();
        if (array != null) {
            final int count = array.getCount();

            for (int i = 0; i < count; i++) {
                final byte[] fieldData = array.getField(i).getData();
                stream.write(fieldData, 0, fieldData.length);
            }

            // Only the low 16 bits of the count are kept, so 65537 fields would be written as 1.
            final byte[] countData = ByteConverter.toBytes(count & 0xffff);
            stream.write(countData, 0, countData.length);

            for (int i = 0; i < count; i++) {
                final Field2 field = array.getField(i);

                final byte[] tagData = ByteConverter.toBytes(field.getTag());
                stream.write(tagData, 0, tagData.length);

                final byte[] valueData = ByteConverter.toBytes(field.getValue());
                stream.write(valueData, 0, valueData.length);

                final byte[] lengthData = ByteConverter.toInt32Bytes(field.getDataLength());
                stream.write(lengthData, 0, lengthData.length);
            }
        }
    }

    private static void writeExtensionArea(RasterImage2 image, DataStream stream) {
        final TgaExtensionArea extensionArea = image.getPropertyBlock();

        // A missing extension area writes nothing. When one is present, its author bytes are
        // always written, and null time stamps, software version or scan line offsets are left
        // out.
        if (extensionArea != null) {
            final byte[] author = extensionArea.getAuthorName();
            stream.write(author, 0, author.length);

            final long[] timeStamps = extensionArea.getTimeStamps();
            if (timeStamps != null) {
                for (long ts : timeStamps) {
                    final byte[] buffer = ByteConverter.toBytes(ts);
                    stream.write(buffer, 0, buffer.length);
                }
            }

            final ImageBytes swVersion = extensionArea.getSoftwareVersion();
            if (swVersion != null) {
                final byte[] buffer = swVersion.toBytes();
                stream.write(buffer, 0, buffer.length);
            }

            final int[] lineOffsets = extensionArea.getScanLineOffsets();
            if (lineOffsets != null) {
                for (int offset : lineOffsets) {
                    final byte[] buffer = ByteConverter.toBytes(offset);
                    stream.write(buffer, 0, buffer.length);
                }
            }
        }
    }

    /**
     * Private; the class has only static methods and is never instantiated.
     */
    private TgaWriter() {
    }
}
