/*
 * Converts between BufferedImage objects and bitmap byte layouts. It keeps a buffer shaped like a
 * BMP file (a 14-byte file header, then a DIB) next to a decoded image. The constructors do one of
 * two things: wrap bytes that ImageIO or the local decoder can read, or serialize an image as an
 * indexed, 32-bit bitfield, 24-bit, or embedded PNG/JPEG bitmap. extractDib, loadDib, readBitmap
 * and readRawBitmap rebuild the buffer from a DIB or a compact record found inside a larger array.
 * writeFileHeader and writeInfoHeader fill data in place, so data must already have its final
 * length, and the six-argument writeInfoHeader also needs image set. The size accessors, copy
 * methods and writeCoreHeader read back from the shared data and dataSize fields.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.model;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.DataBufferUShort;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.ByteConverter;

/**
 * Bitmap data wrapper class
 */
public final class BmpImage {
    static final boolean DEBUG = false;

    /**
     * Length of the file header that starts data; most paths set dataSize to data.length minus
     * this value, so dataSize counts only the DIB part.
     */
    static final int BMP_FILE_HEADER_SIZE = 14;

    // BMP file header.

    // short headerField   [0- 1] = "BM"
    // uint fileSize       [2- 5]
    // uint reserved1+2    [6- 9]
    // uint imageOffset    [10-13]

    // BITMAPINFOHEADER.

    // uint headerSize       [14-17]
    // uint width            [18-21]
    // uint height           [22-25]
    // ushort panes          [26-27] // Must be 1
    // ushort bits           [28-29]
    // uint compression      [30-33]

    // uint bitmapDataSize   [34-37]
    // int hResolution       [38-41]
    // int vResolution       [42-45]
    // uint colorsUsed       [46-49]
    // uint colorsImportant  [50-53]

    // BITMAPV4HEADER additions.

    // uint redMask          [54-57]
    // uint greenMask        [58-61]
    // uint blueMask         [62-65]
    // uint alphaMask        [66-69]
    // uint colorSpace       [70-73]

    // Windows.
    static final int WINDOWS_COLOR_SPACE = 0x206E6957; // "Win " in little-endian byte order

    // Color space
    static final int SRGB_COLOR_SPACE = 0x42475273; // "sRGB" in little-endian byte order

    // Compression methods.
    static final int COMPRESSION_RGB = 0;
    static final int COMPRESSION_RLE8 = 1;
    static final int COMPRESSION_RLE4 = 2;
    static final int COMPRESSION_BITFIELDS = 3;
    /**
     * The JPEG and PNG codes also serve as the format type reported through typeOut when the
     * pixels are stored as an embedded compressed stream instead of raw rows.
     */
    static final int COMPRESSION_JPEG = 4;
    static final int COMPRESSION_PNG = 5;


    /**
     * Decoded form of data; it is null after a rejected DIB, and getImage then decodes data on
     * demand.
     */
    private BufferedImage image;

    /**
     * BMP-shaped buffer laid out as file header, DIB header, optional palette or masks, then pixel
     * data. getBytes returns this array itself.
     */
    byte[] data;
    /**
     * Count of bytes after the 14-byte file header that the copy and size accessors use. It can
     * differ from data.length - 14: extractDib pads the buffer beyond it, and readBitmap stores a
     * record that has no file header at all.
     */
    int dataSize;

    /**
     * Memoized hashCode result; 0 means not yet computed, so a buffer whose hash really is 0 is
     * rehashed on every call.
     */
    private int hashCache;

    /**
     * Leaves data null, so every size accessor returns 0 until a load method fills it.
     */
    public BmpImage() {
        hashCache = 0;
    }

    /**
     * Keeps the given bytes as the buffer without parsing them; image is decoded only on the first
     * getImage call.
     */
    public BmpImage(byte[] data) {
        hashCache = 0;
        this.data = data;
    }

    /**
     * Detects the format with ImageIO. A BMP is kept as is, and a PNG or JPEG is wrapped behind a
     * 40-byte info header whose compression field names the embedded format. Bytes no reader
     * recognizes go to decodeImageAndType. typeOut, when non-null, is written only on the PNG/JPEG
     * path. A reader IOException becomes an ImagingException.
     */
    public BmpImage(byte[] data, int[] typeOut) throws ImagingException {
        hashCache = 0;
        try {
            ImageInputStream stream = ImageIO.createImageInputStream(new ByteArrayInputStream(data));
            Iterator it = ImageIO.getImageReaders(stream);
            if (it.hasNext()) {
                ImageReader reader = (ImageReader) it.next();
                String formatName = reader.getFormatName();
                reader.setInput(stream);
                image = reader.read(0);
                // A BMP already carries its file header, so the bytes are stored unchanged and
                // dataSize excludes those 14 bytes.
                if (formatName.equalsIgnoreCase("BMP")) {
                    int formatType = 1;
                    this.data = data;
                    dataSize = this.data.length - BMP_FILE_HEADER_SIZE;
                } else if (formatName.equalsIgnoreCase("PNG")
                        || formatName.equalsIgnoreCase("JPEG")
                        || formatName.equalsIgnoreCase("JPG")) {
                    int formatType;
                    if (formatName.equalsIgnoreCase("JPEG") || formatName.equalsIgnoreCase("JPG")) {
                        formatType = COMPRESSION_JPEG;
                    } else {
                        formatType = COMPRESSION_PNG;
                    }
                    if (typeOut != null) {
                        typeOut[0] = formatType;
                    }
                    // Example: a 1000-byte PNG yields a 1054-byte buffer, with the file header,
                    // the 40-byte info header, and then the PNG bytes from offset 54.
                    this.data = new byte[BMP_FILE_HEADER_SIZE + 40 + data.length];
                    // writeFileHeader records data.length as the file size, so the buffer is
                    // allocated before this call; the pixel offset points just past the info
                    // header.
                    writeFileHeader(BMP_FILE_HEADER_SIZE + 40);
                    // Bit count 0 and a compression field of JPEG or PNG mark the pixel area as a
                    // compressed stream. Width and height come from the image read above, so image
                    // must be set before this call.
                    writeInfoHeader(
                            40,
                            0,
                            formatType,
                            data.length,
                            0,
                            0);
                    int ptr = BMP_FILE_HEADER_SIZE + 40;
                    for (int i = 0; i < data.length; i++) {
                        this.data[ptr++] = data[i];
                    }
                    dataSize = this.data.length - BMP_FILE_HEADER_SIZE;
                }
            } else {
                // No ImageIO reader matched, so the bytes are parsed as a BMP by the local
                // decoder, which returns null when the headers or rows do not fit the array.
                int[] decodedType = new int[1];
                image = decodeImageAndType(data, decodedType);

                int formatType = image != null
                  && decodedType[0] != COMPRESSION_JPEG && decodedType[0] != COMPRESSION_PNG ? 1 : 0;
                // The bytes are kept unchanged even when decoding failed; image then stays null
                // and getImage retries later.
                this.data = data;
                dataSize = this.data.length - BMP_FILE_HEADER_SIZE;
            }
        } catch (IOException e) {
            throw new ImagingException("Can't read image");
        }
    }

    /**
     * Serializes an image. An image with alpha becomes either an indexed bitmap whose palette
     * keeps alpha (color models of at most 8 bits) or a 32-bit BI_BITFIELDS bitmap with a 108-byte
     * header. An opaque image becomes an embedded PNG or JPEG when useRawJpegAndPng is set and a
     * writer exists; otherwise it becomes an indexed or a 24-bit uncompressed bitmap. typeOut
     * receives the compression code chosen.
     */
    public BmpImage(BufferedImage image, boolean useRawJpegAndPng, int[] typeOut)
      throws ImagingException {
        hashCache = 0;
        // Set first because the six-argument writeInfoHeader reads width and height from image.
        this.image = image;
        int formatType = COMPRESSION_RGB;
        int width = 0;
        int height = 0;
        ColorModel cm = image.getColorModel();
        if (cm.hasAlpha()) {
            int pixelFormat;
            if (cm instanceof IndexColorModel
              && ((IndexColorModel)cm).getPixelSize() <= 8) {
                // Palette of 1, 2, 4 or 8 bits per pixel.
                IndexColorModel palette = (IndexColorModel)cm;
                pixelFormat = palette.getPixelSize();
                // 1 and 2 stay, 3-4 => 4, 5-8 => 8
                if (pixelFormat > 2) {
                    if (pixelFormat <= 4) {
                        pixelFormat = 4;
                    } else {
                        pixelFormat = 8;
                    }
                }
                // The palette always gets 1 << pixelFormat entries, so a 3- or 4-bit model writes
                // 16 entries of 4 bytes each.
                int entryCount = 1 << pixelFormat;

                width = image.getWidth();
                // Padding rows to 4 bytes.
                int scanLinePad = (width * pixelFormat + 31) / 32 * 4;
                // Example: width 10 at 4 bits is 40 bits, which rounds up to 64 bits, so
                // scanLinePad is 8 bytes and dataSize is 8 times the height.
                int dataSize = scanLinePad * image.getHeight();
                // Layout: file header, 40-byte info header, entryCount 4-byte palette entries,
                // then the rows; the pixel offset written next covers everything before the rows.
                this.data = new byte[BMP_FILE_HEADER_SIZE + 40 + entryCount * 4 + dataSize];
                writeFileHeader(BMP_FILE_HEADER_SIZE + 40 + entryCount * 4);
                writeInfoHeader(
                        40,
                        pixelFormat,
                        formatType,
                        dataSize,
                        0,
                        0);
                // Write palette.
                int ptr = BMP_FILE_HEADER_SIZE + 40;
                // Each entry is stored blue, green, red, then alpha in the fourth byte, the byte
                // that a BITMAPINFOHEADER palette entry leaves reserved.
                for (int i = 0; i < entryCount; i++) {
                    data[ptr++] = (byte)palette.getBlue(i);
                    data[ptr++] = (byte)palette.getGreen(i);
                    data[ptr++] = (byte)palette.getRed(i);
                    data[ptr++] = (byte)palette.getAlpha(i);
                }

                Raster raster = image.getRaster();
                int sampleFactor = 8 / pixelFormat;
                height = image.getHeight();
                // Rows are written top to bottom, which matches the negative height stored by
                // writeInfoHeader.
                for (int y = 0, data_ptr = BMP_FILE_HEADER_SIZE + 40 + entryCount * 4;
                     y < height; y++) {
                    // shift counts the bits already packed into the current byte; samples fill it
                    // from the most significant bit downward.
                    int shift = 0;
                    // This local int shadows the buffer field, so the buffer is reached as
                    // this.data inside the loop.
                    int data = 0;
                    int pos = data_ptr;
                    for (int x = 0; x < width; x++) {
                        int sample = raster.getSample(x, y, 0);
                        // A byte is flushed only when the next sample arrives, so the last byte of
                        // a row, full or partial, is left for the write after the loop.
                        if (shift >= 8) {
                            this.data[pos++] = (byte)data;
                            data = 0;
                            shift = 0;
                        }
                        // Example at 4 bits: sample 3 gives 3 << 4 = 0x30, and a following sample
                        // 9 gives 0x30 | 9 << 0 = 0x39.
                        data |= sample << (8 - pixelFormat - shift);
                        shift += pixelFormat;
                    }
                    // Stores the last byte of the row; the padding bytes after it stay zero from
                    // the array allocation.
                    if (shift > 0) {
                        this.data[pos] = (byte)data;
                    }
                    // Advancing by scanLinePad instead of pos skips the row's alignment padding.
                    data_ptr += scanLinePad;
                }
            } else {
                // Otherwise use 32-bit BI_BITFIELDS.
                pixelFormat = 32;
                width = image.getWidth();
                // Four bytes per pixel keep every row a multiple of 4 bytes, so no padding is
                // added.
                int scanLinePad = width * pixelFormat / 8;
                int dataSize = scanLinePad * image.getHeight();
                // The 108-byte header holds the channel masks and the color-space tag after the 40
                // info-header bytes.
                data = new byte[BMP_FILE_HEADER_SIZE + 108 + dataSize];
                writeFileHeader(BMP_FILE_HEADER_SIZE + 108);
                formatType = COMPRESSION_BITFIELDS;
                writeInfoHeader(
                        108,
                        pixelFormat,
                        formatType,
                        dataSize,
                        0,
                        0);
                // Arguments are in the order alpha, red, green, blue; the masks match the packed
                // ARGB int that getRGB returns, which is stored as one int per pixel below.
                writeV5Header(
                        0xFF000000,
                        0x00FF0000,
                        0x0000FF00,
                        0x000000FF);
                // Pixels are written one after another at 4 bytes each, rows top to bottom, with
                // no gaps between rows.
                for (int y = 0, data_ptr = BMP_FILE_HEADER_SIZE + 108;
                     y < image.getHeight(); y++)
                    for (int x = 0; x < image.getWidth(); x++, data_ptr += 4) {
                        ByteConverter.writeInt32(data, data_ptr, image.getRGB(x, y));
                    }
            }
        } else {
            // Three possible options for encoding now...
            // - JPEG
            // - PNG
            // - uncompressed

            boolean hasJpegEncoder = false;
            boolean hasPngEncoder = false;

            // Writers are looked up only when useRawJpegAndPng is set; otherwise both flags stay
            // false and an uncompressed layout is used.
            if (useRawJpegAndPng) {
                hasJpegEncoder
                  = ImageIO.getImageWritersByFormatName("JPEG").hasNext();
                hasPngEncoder
                  = ImageIO.getImageWritersByFormatName("PNG").hasNext();
            }

            byte[] compressedData = null;

            if (hasJpegEncoder || hasPngEncoder) {
                try {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();

                    // PNG is chosen for indexed color models, which it stores losslessly, and
                    // whenever no JPEG writer exists; every other image goes to JPEG.
                    if (hasPngEncoder
                      && (cm instanceof IndexColorModel
                      || !hasJpegEncoder)) {
                        formatType = COMPRESSION_PNG;
                        ImageIO.write(image, "PNG", stream);
                    } else {
                        formatType = COMPRESSION_JPEG;
                        ImageIO.write(image, "JPEG", stream);
                    }

                    compressedData = stream.toByteArray();
                } catch (IOException ignored) {
                }
            }

            // compressedData is null when no writer was requested or found, or when writing threw;
            // the palette or 24-bit paths below then run instead.
            if (compressedData != null) {
                // Same layout as the PNG/JPEG wrapping in the byte-array constructor: 54 header
                // bytes, then the compressed stream.
                data = new byte[BMP_FILE_HEADER_SIZE + 40 + compressedData.length];
                writeFileHeader(BMP_FILE_HEADER_SIZE + 40);
                writeInfoHeader(
                        40,
                        0,
                        formatType,
                        compressedData.length,
                        0,
                        0);
                for (int i = 0, ptr = BMP_FILE_HEADER_SIZE + 40;
                     i < compressedData.length; ) {
                    data[ptr++] = compressedData[i++];
                }
            } else if (cm instanceof IndexColorModel
              && ((IndexColorModel)cm).getPixelSize() <= 8) {
                // Palette of 1, 2, 4 or 8 bits per pixel.
                IndexColorModel palette = (IndexColorModel)cm;
                int bits = palette.getPixelSize();
                // 1 and 2 stay, 3-4 => 4, 5-8 => 8
                if (bits > 2) {
                    if (bits <= 4) {
                        bits = 4;
                    } else {
                        bits = 8;
                    }
                }
                int entryCount = 1 << bits;

                width = image.getWidth();
                // Padding rows to 4 bytes.
                int scanLinePad = (width * bits + 31) / 32 * 4;
                int dataSize = scanLinePad * image.getHeight();
                data = new byte[BMP_FILE_HEADER_SIZE + 40 + entryCount * 4 + dataSize];
                writeFileHeader(BMP_FILE_HEADER_SIZE + 40 + entryCount * 4);
                writeInfoHeader(
                        40,
                        bits,
                        formatType,
                        dataSize,
                        0,
                        0);
                // Write palette.
                int ptr = BMP_FILE_HEADER_SIZE + 40;
                // As in the alpha path, but the fourth byte of each palette entry is written as 0.
                for (int i = 0; i < entryCount; i++) {
                    data[ptr++] = (byte)palette.getBlue(i);
                    data[ptr++] = (byte)palette.getGreen(i);
                    data[ptr++] = (byte)palette.getRed(i);
                    data[ptr++] = 0;
                }

                Raster raster = image.getRaster();
                int sampleFactor = 8 / bits;
                height = image.getHeight();
                for (int y = 0, data_ptr = BMP_FILE_HEADER_SIZE + 40 + entryCount * 4;
                     y < height; y++) {
                    int shift = 0;
                    // This local int shadows the buffer field as well, so the writes below go
                    // through this.data.
                    int data = 0;
                    int pos = data_ptr;
                    for (int x = 0; x < width; x++) {
                        int sample = raster.getSample(x, y, 0);
                        if (shift >= 8) {
                            this.data[pos++] = (byte)data;
                            data = 0;
                            shift = 0;
                        }
                        data |= sample << (8 - bits - shift);
                        shift += bits;
                    }
                    if (shift > 0) {
                        this.data[pos] = (byte)data;
                    }
                    data_ptr += scanLinePad;
                }
            } else {
                // Otherwise use uncompressed 24-bit format.
                int pixelFormat = 24;
                // Example: width 5 at 24 bits is 120 bits, rounded up to 128 bits, so each row
                // takes 16 bytes: 15 of pixels and 1 of padding.
                int scanLinePad = (image.getWidth() * pixelFormat + 31) / 32 * 4;
                int dataSize = scanLinePad * image.getHeight();
                data = new byte[BMP_FILE_HEADER_SIZE + 40 + dataSize];
                writeFileHeader(BMP_FILE_HEADER_SIZE + 40);
                formatType = COMPRESSION_RGB;
                writeInfoHeader(
                        40,
                        pixelFormat,
                        formatType,
                        dataSize,
                        0,
                        0);
                // ptr restarts from data_ptr on each row, so the padding bytes at the end of every
                // row stay zero.
                for (int y = 0, data_ptr = BMP_FILE_HEADER_SIZE + 40; y < image.getHeight();
                     y++, data_ptr += scanLinePad)
                    for (int x = 0, ptr = data_ptr; x < image.getWidth(); x++) {
                        int rgb = image.getRGB(x, y);
                        // The low three bytes of getRGB are stored as blue, green, red; alpha is
                        // dropped on this opaque path.
                        data[ptr++] = (byte)rgb;
                        data[ptr++] = (byte)(rgb >> 8);
                        data[ptr++] = (byte)(rgb >> 16);
                    }
            }
        }
        // Both indexed paths leave formatType at COMPRESSION_RGB; only the bitfield and compressed
        // paths change it.
        if (typeOut != null) {
            typeOut[0] = formatType;
        }
        // Counts every byte after the 14-byte file header.
        dataSize = data.length - BMP_FILE_HEADER_SIZE;
    }

    /**
     * Builds a standalone BMP from a DIB inside a larger array. The header starts at start, the
     * palette source ends at headerLen measured from start, and pixelsSize pixel bytes begin at
     * pixelsOffset. Returns the source index just past the DIB, or start unchanged when the DIB is
     * rejected.
     */
    public int extractDib(byte[] data, int start, int headerLen, int pixelsOffset,
                          int pixelsSize)
      throws IOException {
        // Actual DIB size, may be less than requested.
        dataSize = pixelsOffset + pixelsSize - start;
        // Stop if DIB is truncated.
        if (dataSize < 40) {
            // Example: start 100, pixelsOffset 130 and pixelsSize 5 give dataSize 35, too small
            // for a 40-byte info header, so nothing is kept.
            this.image = null;
            dataSize = 0;
            return start;
        }

        // Bit count, at offset 14 of the DIB header.
        int pixelFormat = ByteConverter.readUInt16(data, start + 14);

        int hdrType = ByteConverter.readInt32(data, start); // DIB header size
        // Stop if the DIB header does not fit in the DIB.
        if (hdrType < 0 || hdrType > dataSize) {
            this.image = null;
            dataSize = 0;
            return start;
        }

        int paletteEntrySize = 0;
        int compression = ByteConverter.readInt32(data, start + 16);
        // Depths below 15 use a palette of 2^bits entries, reduced to colorsUsed when that value
        // is non-zero and no larger. Example: 8 bits with colorsUsed 16 gives 64 palette bytes.
        if (pixelFormat < 15) {
            int paletteSize = 1 << pixelFormat;

            int colorsUsed = ByteConverter.readInt32(data, start + 32);
            if (colorsUsed != 0 && colorsUsed <= paletteSize) {
                paletteSize = colorsUsed;
            }
            paletteEntrySize = 4 * paletteSize;
        } else if (hdrType == 40 && compression == COMPRESSION_BITFIELDS) {
            // A 40-byte header with BI_BITFIELDS is followed by three 4-byte masks, reserved like
            // a 3-entry palette.
            paletteEntrySize = 12;
        }

        // Make room for the full palette.
        if (dataSize - hdrType - pixelsSize < paletteEntrySize) {
            // Grows dataSize when the space between header and pixels is shorter than the palette.
            // Example: hdrType 40, palette 1024 bytes and pixels 100 bytes in a 200-byte span
            // gives 40 + 100 + 1024 = 1164.
            dataSize = hdrType + pixelsSize + paletteEntrySize;
        }

        // Padding to 4 bytes.
        int bmpDataSize = BMP_FILE_HEADER_SIZE + dataSize;
        // Example: 14 + 1164 = 1178 is not a multiple of 4, so the buffer becomes 1180 bytes.
        if (bmpDataSize % 4 != 0) {
            bmpDataSize = (bmpDataSize / 4 + 1) * 4;
        }

        this.data = new byte[bmpDataSize];
        // Copy DIB header.
        for (int i = 0; i < hdrType; i++) {
            this.data[BMP_FILE_HEADER_SIZE + i] = data[start + i];
        }
        // Set colors used unless the masks are stored instead of a palette.
        if (compression != COMPRESSION_BITFIELDS) {
            // colorsUsed at DIB offset 32 is set to the number of entries reserved,
            // paletteEntrySize / 4; this is 0 for high-depth images without bitfields.
            ByteConverter.writeInt32(
                    this.data, BMP_FILE_HEADER_SIZE + 32, paletteEntrySize / 4);
        }
        // Generate a gray palette if the source palette is short.
        int paletteEntries = headerLen - hdrType;
        // paletteEntries is the number of palette bytes the source holds. When it is short, a gray
        // ramp is written starting at headerLen, right after those source bytes, and the pixel
        // copy below lands over anything the ramp writes past the reserved palette.
        if (paletteEntries < paletteEntrySize) {
            for (int i = 0; i < paletteEntrySize; i += 4) {
                // Example: a 4-entry palette has paletteEntrySize 16, so i = 0, 4, 8, 12 give
                // levels 0, 85, 170, 255.
                byte entryData = (byte)(255 * i / (paletteEntrySize - 4));
                this.data[BMP_FILE_HEADER_SIZE + headerLen + i] = entryData;
                this.data[BMP_FILE_HEADER_SIZE + headerLen + i + 1] = entryData;
                this.data[BMP_FILE_HEADER_SIZE + headerLen + i + 2] = entryData;
                this.data[BMP_FILE_HEADER_SIZE + headerLen + i + 3] = 0x00;
            }
        } else {
            // The source palette is complete, so only the reserved size is copied; any extra bytes
            // before the pixels are dropped.
            paletteEntries = paletteEntrySize;
        }

        // Copy palette.
        for (int i = 0, src_ptr = start + hdrType, dst_ptr = BMP_FILE_HEADER_SIZE + hdrType;
             i < paletteEntries; i++) {
            this.data[dst_ptr + i] = data[src_ptr + i];
        }
        // Copy data.
        for (int i = 0, src_ptr = pixelsOffset,
               dst_ptr = BMP_FILE_HEADER_SIZE + hdrType + paletteEntrySize;
             i < pixelsSize; i++) {
            // Pixels go right after the reserved palette, whatever gap separated palette and
            // pixels in the source.
            this.data[dst_ptr + i] = data[src_ptr + i];
        }
        // Padding.
        for (int i = BMP_FILE_HEADER_SIZE + dataSize; i < bmpDataSize; i++) {
            this.data[i] = 0;
        }

        // The pixel offset is the file header plus DIB header plus reserved palette, matching
        // where the pixels were copied; the file size written is the padded buffer length.
        writeFileHeader(BMP_FILE_HEADER_SIZE + hdrType + paletteEntrySize);

        // The advance uses dataSize, which includes any palette growth made above.
        return start + dataSize;
    }

    /**
     * Fills the first 14 bytes of data: 'BM', data.length as the file size, zero reserved fields,
     * and the pixel offset. data must already have its final length.
     */
    private void writeFileHeader(int offsetToPixelArray) {
        // Write BMP file header.
        data[0] = 'B'; // headerField
        data[1] = 'M';
        ByteConverter
        . writeInt32(data, 2, data.length); // fileSize
        // Reserved 1 and 2.
        ByteConverter
        . writeInt32(data, 6, 0); // reserved1+2
        ByteConverter
        . writeInt32(data, 10, offsetToPixelArray);
    }

    /**
     * Takes width and height from image, which must be non-null.
     */
    private void writeInfoHeader(int dibHeaderSize, int bitsPerPixel, int compressionType,
                                 int dibDataSize, int hResolution, int vResolution) {
        writeInfoHeader(dibHeaderSize, image.getWidth(), image.getHeight(), bitsPerPixel, compressionType,
                dibDataSize, hResolution, vResolution);
    }

    /**
     * Writes the 40 BITMAPINFOHEADER bytes at offsets 14-53 of data; colorsUsed and
     * colorsImportant are always 0.
     */
    private void writeInfoHeader(int dibHeaderSize, int width, int height, int bitsPerPixel, int compressionType,
                                 int dibDataSize, int hResolution, int vResolution) {
        ByteConverter
        . writeInt32(data, 14, dibHeaderSize); // headerSize
        ByteConverter
        . writeInt32(data, 18, width); // width
        // Negative height: rows are stored top-down.
        ByteConverter
          .writeInt32(
            data,
            22,
            -height); // height
        ByteConverter
          .writeInt16(
            data,
            26,
            (short)1); // panes
        ByteConverter
        . writeInt16(data, 28, (short)bitsPerPixel); // bits
        ByteConverter
        . writeInt32(data, 30, compressionType); // compression
        ByteConverter
        . writeInt32(data, 34, dibDataSize); // bitmapDataSize
        ByteConverter
        . writeInt32(data, 38, hResolution); // hResolution
        ByteConverter
        . writeInt32(data, 42, vResolution); // vResolution
        ByteConverter
        . writeInt32(data, 46, 0); // colorsUsed
        ByteConverter
        . writeInt32(data, 50, 0); // colorsImportant
    }

    // Writes the masks and color space of a BITMAPV4HEADER.
    private void writeV5Header(int alphaMask, int redMask, int greenMask, int blueMask) {
        // Parameters arrive as alpha, red, green, blue, but the fields are stored red, green,
        // blue, alpha at offsets 54-69.
        ByteConverter
          .writeInt32(
            data,
            54,
            redMask); // redMask.
        ByteConverter
          .writeInt32(
            data,
            58,
            greenMask); // greenMask.
        ByteConverter
          .writeInt32(
            data,
            62,
            blueMask); // blueMask.
        ByteConverter
          .writeInt32(
            data,
            66,
            alphaMask); // alphaMask.
        // The remaining bytes up to 108 are zeroed next, completing the extended header.
        ByteConverter
        . writeInt32(data, 70, WINDOWS_COLOR_SPACE); // colorSpace.

        // Reserved.
        Arrays.fill(data, 74, 108, (byte)0);
    }

    /**
     * Wraps a complete DIB of length bytes, starting at start, in a new file header and computes
     * the pixel offset from the header size and the palette size. bmp2xFormat selects 2-byte
     * palette entries and drops the palette above 8 bits.
     */
    public void loadDib(byte[] data, int start, int length, boolean bmp2xFormat)
      throws IOException {
        dataSize = length;
        // Stop if DIB is truncated.
        if (dataSize < 40) {
            // Fewer than 40 bytes cannot hold an info header, so the object is emptied.
            this.image = null;
            dataSize = 0;
            return;
        }
        // Padding.
        int bmpDataSize = BMP_FILE_HEADER_SIZE + dataSize;
        if (bmpDataSize % 4 != 0) {
            // Example: 14 + 50 = 64 stays as is, while 14 + 51 = 65 becomes (16 + 2) * 4 = 72,
            // leaving 7 padding bytes.
            bmpDataSize = (bmpDataSize / 4 + 2) * 4;
        }
        // Copy DIB to internal buffer.
        this.data = new byte[bmpDataSize];
        for (int i = 0; i < dataSize; i++) {
            this.data[BMP_FILE_HEADER_SIZE + i] = data[start + i];
        }
        // Padding.
        for (int i = BMP_FILE_HEADER_SIZE + dataSize; i < bmpDataSize; i++) {
            this.data[i] = 0;
        }
        // Write BMP header.
        this.data[0] = 'B'; // headerField
        this.data[1] = 'M';
        ByteConverter
        . writeInt32(this.data, 2, BMP_FILE_HEADER_SIZE + dataSize);
        ByteConverter
        . writeInt32(this.data, 6, 0); // reserved

        // Get version and real palette size.
        int dibHeaderSize = ByteConverter
        . readInt32(data, start);

        short pixelFormat = ByteConverter
        . readInt16(data, start + 14);

        int colorsUsed = ByteConverter
        . readInt32(data, start + 32);

        // colorsUsed 0 means a full palette for depths up to 8; for example, 4 bits gives 16
        // entries.
        if (colorsUsed == 0 && pixelFormat <= 8) {
            colorsUsed = 1 << pixelFormat;
        }
        // No palette is counted for bmp2xFormat above 8 bits or for any depth above 16, even when
        // colorsUsed is set.
        if ((bmp2xFormat && pixelFormat > 8) || pixelFormat > 16) {
            colorsUsed = 0;
        }

        // Example: a 40-byte header with 16 four-byte entries gives 14 + 40 + 64 = 118.
        int pixelOffset = BMP_FILE_HEADER_SIZE + dibHeaderSize +
          colorsUsed * (bmp2xFormat ? 2 : 4);

        ByteConverter
        . writeInt32(this.data, 10, pixelOffset);
    }

    /**
     * Uses a buffered image
     */
    public int readBitmap(byte[] data, int start, int end) throws ImagingException {
        // Decodes a record of four ushort fields followed by rows padded to 2 bytes into a
        // TYPE_3BYTE_BGR image. Values of 1 to 8 bits become gray levels and 16-bit values become
        // 5-5-5 RGB. The record bytes, with no BMP header, become data. Returns the bytes
        // consumed, or 0 when fewer than 16 remain.
        int header = start;

        if (end - start < 16) {
            this.image = null;
            this.dataSize = 0;
            return 0;
        }

        // ushort width, ushort height, ushort color planes (must be 1), ushort bits per pixel
        int width = ByteConverter
        . readUInt16(data, start);
        start += 2;
        int height = ByteConverter
        . readUInt16(data, start);
        start += 2;
        int panes = ByteConverter
        . readUInt16(data, start);
        start += 2;
        int bpp = ByteConverter
        . readUInt16(data, start);
        start += 2;
        if (panes != 1) {
            throw new ImagingException("Error reading bitmap.");
        }
        // Computed in long so width times bpp times height cannot wrap. Example: 10 pixels at 4
        // bits is 40 bits, rounded up to 48, so 6 bytes per row.
        long rowBytes = ((long) bpp * width + 15) / 16 * 2;
        // Compared against the bytes left after the 8-byte field header.
        if (rowBytes * height > end - start) {
            throw new ImagingException("Error reading bitmap.");
        }
        int pad = (bpp * width + 15) / 16 * 2;

        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);

        switch (bpp) {
            case 1:
            case 2:
            case 4: {
                // Pixels per source byte; for example, 2 at 4 bits.
                int pxChunk = 8 / bpp;
                int colors = 1 << bpp;

                // Gray palette.
                int[] palette = new int[colors];
                for (int i = 0; i < colors; i++) {
                    // Levels spread evenly over 0-255 with rounding; for example, 4 colors at 2
                    // bits give 0, 85, 170, 255.
                    int level = (int)(255.0 * i / (colors - 1) + 0.5);
                    palette[i] = level | (level << 8) | (level << 16);
                }
                // Each pixel comes from the top bits of px, shifted down by 8 - bpp, after which
                // px shifts left by bpp to expose the next pixel.
                int shift = 8 - bpp;
                for (int j = 0; j < height; j++, start += pad) {
                    int left = 0;
                    int p = start;
                    byte px = 0;
                    for (int k = 0; k < width; k++) {
                        if (left == 0) {
                            left = pxChunk;
                            px = data[p++];
                        }
                        image.setRGB(k, j, palette[(px & 0xFF) >> shift]);
                        px <<= bpp;
                        left--;
                    }
                }
                break;
            }
            case 8:
                for (int j = 0; j < height; j++, start += pad) {
                    int p = start;
                    for (int k = 0; k < width; k++, p++) {
                        int c8 = data[p] & 0xFF;
                        // The 8-bit value is copied to all three channels as a gray level.
                        image.setRGB(k, j, c8 | (c8 << 8) | (c8 << 16));
                    }
                }
                break;
            case 16:
                for (int j = 0; j < height; j++, start += pad) {
                    int p = start;
                    for (int k = 0; k < width; k++, p += 2) {
                        short c16 = ByteConverter
                        . readInt16(data, p);
                        // Each 5-bit channel is scaled to 0-255 with rounding: 31 maps to 255 and
                        // 16 to 132.
                        int blue = (int)((c16 & 0x1F) / 31.0 * 255.0 + 0.5);
                        // Bits 5-9 are green and bits 10-14 are red; the 0x1F masks ignore bit 15.
                        int rest = c16 >> 5;
                        image.setRGB(k, j, blue
                          | (int)((rest & 0x1F) / 31.0 * 255.0 + 0.5) << 8
                          | (int)((rest >> 5 & 0x1F) / 31.0 * 255.0 + 0.5) << 16);
                    }
                }
                break;
            case 24:
            case 32: {
                // Only the low 24 bits of each readInt32 value are kept, so the fourth byte of a
                // 32-bit pixel is ignored.
                int bytesPerPxl = bpp / 8;
                for (int j = 0; j < height; j++, start += pad) {
                    int p = start;
                    for (int k = 0; k < width; k++, p += bytesPerPxl) {
                        image.setRGB(
                          k,
                          j,
                          ByteConverter
                          . readInt32(data, p)
                            & 0xFFFFFF);
                    }
                }
                break;
            }
            default:
                throw new ImagingException("Error reading bitmap: unknown pixel format.");

        }
        this.image = image;
        // Covers the 8-byte field header plus height rows of pad bytes; these bytes are copied
        // verbatim into data.
        dataSize = start - header;
        this.data = new byte[dataSize];
        for (int i = 0; i < this.data.length; i++) {
            this.data[i] = data[header++];
        }
        return dataSize;
    }

    /**
     * Repacks a compact record's 2-byte-aligned rows into a BMP buffer with 4-byte-aligned rows
     * behind a file header and an info header. Returns the bytes consumed, or 0 with image and
     * data cleared when fewer than 16 bytes remain.
     */
    public int readRawBitmap(byte[] data, int start, int end)
      throws ImagingException {
        int header = start;

        // ushort (ignored)
        // ushort width
        // ushort height
        // ushort (ignored)
        // byte (ignored)
        // byte bits per pixel

        if (end - start < 16) {
            this.image = null;
            this.dataSize = 0;
            this.data = null;
            return 0;
        }

        // Read only to step past the first field; the value is not used.
        ByteConverter
        . readInt16(data, start);
        start += 2;

        short width = ByteConverter
        . readInt16(data, start);
        start += 2;
        short height = ByteConverter
        . readInt16(data, start);
        start += 2;

        ByteConverter
        . readInt16(data, start);
        start += 2;

        start++;

        byte bpp = data[start++];

        // scln is the source row length rounded up to 2 bytes, and linePad is the BMP row length
        // rounded up to 4. Example: width 10 at 4 bits gives 6 and 8.
        int scln = (bpp * width + 15) / 16 * 2;
        int linePad = (bpp * width + 31) / 32 * 4;

        // Rejects negative fields and rows that would run past end; the long product keeps the
        // size check from wrapping.
        if (width < 0 || height < 0 || bpp < 0 || (long) scln * height > end - start) {
            throw new ImagingException("Error reading bitmap.");
        }

        int palette = 0;
        // Below 16 bits, palette is 2 << bpp entries, for example 32 entries of 4 bytes at 4 bits;
        // this space is reserved and left zero.
        if (bpp < 16) {
            palette = 2 << bpp;
        }
        int offset = 14 + 40 + palette * 4;
        int length = linePad * height;
        this.data = new byte[offset + length];
        this.dataSize = this.data.length - 14;
        writeFileHeader(offset);
        // The eight-argument form is used because image is not set on this path; compression 0
        // marks uncompressed rows.
        writeInfoHeader(40, width, height, bpp, 0/*no compression*/, length, 0, 0);

        for (int i = 0; i < height; i++) {
            // Each source row is copied at its 2-byte-aligned length into a 4-byte-aligned slot;
            // the rest of each slot stays zero.
            System.arraycopy(data, start + scln * i, this.data, offset + linePad * i, scln);
        }
        // Consumed bytes are the 10 field bytes plus scln times height.
        return start + scln * height - header;

    }

    /**
     * Same decoding, without reporting the compression code.
     */
    static BufferedImage decodeImage(byte[] data) {
        return decodeImageAndType(data, null);
    }

    /**
     * Parses the file and DIB headers itself and builds an image from the pixel rows. Returns null
     * when the header size, the pixel offset or the rows fail the bounds checks. Once the header
     * is parsed, the compression field is written to typeOut. Palette, 16-bit, 32-bit and bitfield
     * results are round-tripped through PNG.
     */
    static BufferedImage decodeImageAndType(byte[] data, int[] typeOut) {
        BufferedImage image = null;
        ColorModel cm = null;

        // Pixel-data offset, read from file-header bytes 10-13.
        int bitstart = ByteConverter
        . readInt32(data, 10);

        int start = 14;

        int width;
        int height;
        int colors;
        int depth;
        int compression;

        int bufSize = ByteConverter
        . readInt32(data, start);
        // The DIB header must be at least 12 bytes and must end at or before the pixel data, which
        // must start inside the array.
        if (bufSize < 12 || bufSize > bitstart - start || bitstart > data.length) {
            return null;
        }

        int redMask = 0;
        int greenMask = 0;
        int blueMask = 0;
        int alphaMask = 0;

        // A 12-byte header has 16-bit width, height and bit count fields and no compression field.
        if (bufSize == 12) {
            // 12-byte header with 16-bit fields.
            width = ByteConverter
            . readInt16(data, start + 4);
            height = ByteConverter
            . readInt16(data, start + 6);
            depth = ByteConverter
            . readInt16(data, start + 10);
            compression = COMPRESSION_RGB;
        } else {
            // Larger headers with 32-bit fields.
            width = ByteConverter
            . readInt32(data, start + 4);
            height = ByteConverter
            . readInt32(data, start + 8);
            depth = ByteConverter
            . readInt16(data, start + 14);
            compression = ByteConverter
            . readInt32(data, start + 16);
            ByteConverter
            . readInt32(data, start + 32);

            // Color masks follow the 40-byte header.
            if (bufSize > 40 || compression == COMPRESSION_BITFIELDS) {
                // Masks are read for any header longer than 40 bytes even without BI_BITFIELDS;
                // alpha is read only when the header extends past offset 52.
                redMask = ByteConverter
                . readInt32(data, start + 40);
                greenMask = ByteConverter
                . readInt32(data, start + 44);
                blueMask = ByteConverter
                . readInt32(data, start + 48);
                if (bufSize > 52) {
                    alphaMask = ByteConverter
                    . readInt32(data, start + 52);
                }
            }
        }

        // The sign of height only selects row order; the bounds checks use the row count.
        int absHeight = Math.abs(height);

        if (typeOut != null) {
            typeOut[0] = compression;
        }
        switch (compression) {
            case COMPRESSION_RGB:
                // The stride passed for the check is the 4-byte-aligned row length, computed in
                // long.
                if (!pixelRowsFit(data, bitstart, width, absHeight, depth,
                  ((long) width * depth + 31) / 32 * 4)) {
                    return null;
                }
                int sLinePad = (width * depth + 31) / 32 * 4;

                if (depth == 1) {
                    colors = 2;
                    // Three 4-byte entries are read for two colors, filling the three spare bytes
                    // of colorMap; entries stored blue, green, red are reordered to red, green,
                    // blue.
                    byte[] colorMap = new byte[colors * 3 + 3]; // Padding exists.
                    for (int i = 0, j = 0; i < 3; i++, j += 4) {
                        colorMap[i * 3] = data[start + bufSize + j + 2];
                        colorMap[i * 3 + 1] = data[start + bufSize + j + 1];
                        colorMap[i * 3 + 2] = data[start + bufSize + j];
                    }
                    cm = new IndexColorModel(depth, colors, colorMap, 0, false);
                    image = createIndexedImage(
                      cm, width, height, data, bitstart, depth, sLinePad);
                    break;
                }

                if (depth <= 8) {
                    // Palette size is inferred from the gap between the DIB header and the pixels.
                    // Example: bitstart 1078 with a 40-byte header gives (1078 - 14 - 40) / 4 =
                    // 256 colors.
                    colors = (bitstart - 14 - bufSize) / 4;
                    byte[] colorMap = new byte[colors * 3 + 3]; // Padding exists.
                    for (int i = 0, j = 0; i < colors; i++, j += 4) {
                        colorMap[i * 3] = data[start + bufSize + j + 2];
                        colorMap[i * 3 + 1] = data[start + bufSize + j + 1];
                        colorMap[i * 3 + 2] = data[start + bufSize + j];
                    }
                    cm = new IndexColorModel(depth, colors, colorMap, 0, false);
                    image = createIndexedImage(
                      cm, width, height, data, bitstart, depth, sLinePad);
                    break;
                }

                // 16-bit BI_RGB pixels use fixed 5-bit red, green and blue masks.
                if (depth == 16) {
                    image = createDirectImage(
                      width, height, data, bitstart, depth,
                      0x00007C00,
                      0x000003E0,
                      0x0000001F,
                      alphaMask,
                      sLinePad);
                    return reencodeAsPng(image);
                }

                // 24-bit rows go through createIndexedImage, which reorders each blue-green-red
                // triple into the red-green-blue byte order of the sRGB component model.
                if (depth == 24) {
                    cm = new ComponentColorModel(
                      ColorSpace.getInstance(ColorSpace.CS_sRGB), false,
                      false, Transparency.OPAQUE, DataBuffer.TYPE_BYTE);
                    image = createIndexedImage(
                      cm, width, height, data, bitstart, depth, sLinePad);
                    break;
                }

                // Remaining depths, such as 32, use fixed 8-bit red, green and blue masks with no
                // alpha.
                image = createDirectImage(
                  width, height, data, bitstart, depth,
                  0x00FF0000,
                  0x0000FF00,
                  0x000000FF,
                  0,
                  sLinePad);
                return reencodeAsPng(image);

            // Uses the masks read from the header, including alpha when the header held one.
            case COMPRESSION_BITFIELDS:
                if (!pixelRowsFit(data, bitstart, width, absHeight, depth,
                  ((long) width * depth + 31) / 32 * 4)) {
                    return null;
                }
                sLinePad = (width * depth + 31) / 32 * 4;
                return reencodeAsPng(createDirectImage(
                  width, height, data, bitstart, depth,
                  redMask,
                  greenMask,
                  blueMask,
                  alphaMask,
                  sLinePad));
            // The embedded stream is decoded by ImageIO from the pixel offset to the end of the
            // array; a read failure returns null.
            case COMPRESSION_JPEG:
            case COMPRESSION_PNG:
                try {
                    image = ImageIO.read(new ByteArrayInputStream(data, bitstart, data.length - bitstart));
                } catch (IOException ignored) {
                }
                return image;
            // Any other compression code, such as the RLE ones, leaves image null.
            default:
                break;
        }

        // Palette images are round-tripped through PNG here, while the 24-bit component image is
        // returned as built.
        if (cm != null && cm instanceof IndexColorModel) {
            image = reencodeAsPng(image);
        }

        return image;
    }

    // Checks that the given rows of pixels lie inside the data.
    private static boolean pixelRowsFit(byte[] data, int offset, int width, int rows, int depth,
                                        long linePad) {
        if (width <= 0 || rows <= 0 || depth <= 0 || offset < 0 || offset > data.length) {
            return false;
        }
        long available = data.length - offset;
        // Length of the last row without padding, since padding need not follow it.
        long rowBytes = ((long) width * depth + 7) / 8;
        if (rowBytes > available || (rows > 1 && linePad > available)) {
            return false;
        }
        // Example: 3 rows of width 5 at 24 bits with stride 16 need 2 * 16 + 15 = 47 bytes after
        // offset.
        return linePad * (rows - 1) + rowBytes <= available;
    }

    // Writes the image as PNG with four trailing zero bytes and reads it back.
    private static BufferedImage reencodeAsPng(BufferedImage image) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
            // On an IOException or an index error the image passed in is returned unchanged.
            ImageIO.write(image, "png", stream);
            stream.write(0);
            stream.write(0);
            stream.write(0);
            stream.write(0);
            image = ImageIO.read(new ByteArrayInputStream(stream.toByteArray()));
        } catch (IOException ignored) {
        } catch (IndexOutOfBoundsException e) {
        }
        return image;
    }

    private static BufferedImage createIndexedImage(
            ColorModel cm, int width, int height, byte[] data, int offset, int depth, int linePad) {
        // Copies rows into a top-down buffer laid out for cm's sample model, reordering bytes
        // according to depth. It is used for palette images and for the 24-bit component model.
        int absHeight = Math.abs(height);
        // (x * 4 + 3) / 4 equals x, so this is rows times the row length rounded to 2 bytes; for
        // example, width 5 at 24 bits gives 16 bytes per row.
        int length = (absHeight * ((width * depth + 15) / 16 * 2) * 4 + 3) / 4;

        byte[] pixelData = new byte[length];
        int i;
        int dataPtr;
        int linePtr;
        // Negative when rows are stored bottom-up.
        int lineDelta;
        // Positive height means bottom-up storage, so reading starts at the last stored row and
        // steps back one stride per row, producing a top-down image.
        if (height > 0) {
            linePtr = offset + (absHeight - 1) * linePad;
            lineDelta = -linePad;
        } else {
            linePtr = offset;
            lineDelta = linePad;
        }

        if (depth == 32) {
            i = 0;
            for (int row = 0; row < absHeight; ++row) {
                dataPtr = linePtr;
                for (int count = 0; count < width; ++count) {
                    // Each 4-byte pixel is copied with its bytes reversed; the 24-bit triples and
                    // 16-bit pairs below are reversed the same way.
                    pixelData[i++] = data[3 + dataPtr];
                    pixelData[i++] = data[2 + dataPtr];
                    pixelData[i++] = data[1 + dataPtr];
                    pixelData[i++] = data[dataPtr];
                    dataPtr += 4;
                }
                linePtr += lineDelta;
            }
        } else if (depth == 24) {
            i = 0;
            for (int row = 0; row < absHeight; ++row) {
                dataPtr = linePtr;
                for (int count = 0; count < width; ++count) {
                    pixelData[i++] = data[2 + dataPtr];
                    pixelData[i++] = data[1 + dataPtr];
                    pixelData[i++] = data[dataPtr];
                    dataPtr += 3;
                }
                linePtr += lineDelta;
            }
        } else if (depth == 16) {
            i = 0;
            for (int row = 0; row < absHeight; ++row) {
                dataPtr = linePtr;
                for (int count = 0; count < width; ++count) {
                    pixelData[i++] = data[1 + dataPtr];
                    pixelData[i++] = data[dataPtr];
                    dataPtr += 2;
                }
                linePtr += lineDelta;
            }
        } else if (depth <= 8) {
            // Counts bytes, not pixels: 10 pixels at 4 bits is 5 bytes, copied as stored.
            int pixelsPerRow = (width * depth + 7) / 8;
            i = 0;
            for (int row = 0; row < absHeight; ++row) {
                dataPtr = linePtr;
                for (int count = 0; count < pixelsPerRow; ++count) {
                    pixelData[i++] = data[dataPtr++];
                }
                linePtr += lineDelta;
            }
        }

        DataBufferByte rasterBuffer = new DataBufferByte(pixelData, pixelData.length);
        // The sample model created from cm decides how pixelData is read, so the packing above has
        // to match its layout.
        WritableRaster raster = Raster.createWritableRaster(
          cm.createCompatibleSampleModel(width, absHeight), rasterBuffer, null);
        return new BufferedImage(cm, raster, false, null);
    }

    private static BufferedImage createDirectImage(
            int width, int height, byte[] data, int offset, int depth,
            int redMask, int greenMask, int blueMask, int alphaMask, int linePad) {
        // Copies one element per pixel into a byte, ushort or int array chosen by depth and wraps
        // it with a DirectColorModel built from the masks. Returns null for depths other than up
        // to 8, 16, 24 and 32.
        BufferedImage image = null;
        DataBuffer rasterBuffer = null;
        WritableRaster raster = null;

        int absHeight = Math.abs(height);

        // The alpha mask is used only when it is set.
        boolean hasPaletteMasks = alphaMask != 0;

        // Byte array.
        byte[] pixelDataByte;
        // Short array.
        short[] pixelDataShort;
        // Int array.
        int[] pixelDataInt;

        int i;
        int dataPtr;
        int linePtr;
        // Negative when rows are stored bottom-up.
        int lineDelta;

        if (height > 0) {
            linePtr = offset + (absHeight - 1) * linePad;
            lineDelta = -linePad;
        } else {
            linePtr = offset;
            lineDelta = linePad;
        }

        // The five-argument form is used only when an alpha mask is given.
        ColorModel cm = hasPaletteMasks
          ? new DirectColorModel(depth, redMask, greenMask, blueMask, alphaMask)
          : new DirectColorModel(depth, redMask, greenMask, blueMask);

        // Bytes per pixel in the source row; for example, 3 at 24 bits.
        int elemSize = depth / 8;
        if (depth <= 8) {
            pixelDataByte = new byte[width * absHeight];
            i = 0;
            for (int row = 0; row < absHeight; ++row) {
                dataPtr = linePtr;
                for (int count = 0; count < width; ++count) {
                    pixelDataByte[i++] = data[dataPtr];
                    dataPtr += elemSize;
                }
                linePtr += lineDelta;
            }
            rasterBuffer = new DataBufferByte(pixelDataByte, pixelDataByte.length);
        } else if (depth == 16) {
            pixelDataShort = new short[width * absHeight];
            i = 0;
            for (int row = 0; row < absHeight; ++row) {
                dataPtr = linePtr;
                for (int count = 0; count < width; ++count) {
                    pixelDataShort[i++] = ByteConverter
                    . readInt16(data, dataPtr);
                    dataPtr += elemSize;
                }
                linePtr += lineDelta;
            }
            rasterBuffer = new DataBufferUShort(pixelDataShort, pixelDataShort.length);
        } else if (depth == 24) {
            pixelDataInt = new int[width * absHeight];
            i = 0;
            for (int row = 0; row < absHeight; ++row) {
                dataPtr = linePtr;
                for (int count = 0; count < width; ++count) {
                    pixelDataInt[i++] = (data[2 + dataPtr] << 16) + (data[1 + dataPtr] << 8)
                      + data[dataPtr];
                    dataPtr += elemSize;
                }
                linePtr += lineDelta;
            }
            rasterBuffer = new DataBufferInt(pixelDataInt, pixelDataInt.length);
        } else if (depth == 32) {
            pixelDataInt = new int[width * absHeight];
            i = 0;
            for (int row = 0; row < absHeight; ++row) {
                dataPtr = linePtr;
                for (int count = 0; count < width; ++count) {
                    pixelDataInt[i++] = ByteConverter
                    . readInt32(data, dataPtr);
                    dataPtr += elemSize;
                }
                linePtr += lineDelta;
            }
            rasterBuffer = new DataBufferInt(pixelDataInt, pixelDataInt.length);
        } else {
            return image;
        }

        raster = Raster.createWritableRaster(cm.createCompatibleSampleModel(width, absHeight),
          rasterBuffer, null);
        image = new BufferedImage(cm, raster, false, null);
        return image;
    }

    /**
     * Returns 0 while data is null, otherwise the stored dataSize.
     */
    public int getDataSize() {
        if (this.data == null) {
            return 0;
        }

        return this.dataSize;
    }

    /**
     * Returns the same value as getDataSize.
     */
    public int getDataLength() {
        if (this.data == null) {
            return 0;
        }

        return this.dataSize;
    }

    /**
     * Size of what writeCoreHeader emits: 10 field bytes plus rows padded to 2 bytes, using the
     * bit count at offset 28 and the image size. Needs a non-null image. Example: a 10 by 4 image
     * at 4 bits gives 10 + 6 * 4 = 34.
     */
    public int getFileSize() {
        if (this.data == null) {
            return 0;
        }
        short bpp = ByteConverter
        . readInt16(this.data, 28);
        int scln = (bpp * this.image.getWidth() + 15) / 16 * 2;

        int length = scln * this.image.getHeight();

        return 10 + length;
    }

    /**
     * The pixel offset minus the file header, which is the DIB header plus palette length.
     */
    public int getHeaderLength() {
        if (this.data == null) {
            return 0;
        }

        return ByteConverter
        . readInt32(this.data, 10) - 14;
    }

    /**
     * dataSize minus that header and palette length. Example: dataSize 1000 with pixel offset 54
     * gives 960.
     */
    public int getExtraDataSize() {
        if (this.data == null) {
            return 0;
        }

        int headerLen = ByteConverter
        . readInt32(this.data, 10);

        return this.dataSize - headerLen + 14;
    }

    // Source: dataSize bytes after the file header.
    // Destination: extraData.
    public int copyDataTo(byte[] extraData, int start) {
        // Returns the index after the copied bytes, or start unchanged when there is no data;
        // extraData needs dataSize free bytes from start.
        if (this.data == null) {
            return start;
        }

        System.arraycopy(this.data, 14, extraData, start, this.dataSize);

        return start + this.dataSize;
    }

    // Source: dataSize bytes after the file header.
    // Destination: extraData.
    public int copyDataAt(byte[] extraData, int start) {
        // Performs the same copy as copyDataTo.
        if (this.data == null) {
            return start;
        }

        System.arraycopy(this.data, 14, extraData, start, this.dataSize);

        return start + this.dataSize;
    }

    /**
     * Writes the compact record that readRawBitmap reads: ten field bytes, then each BMP row
     * trimmed from 4-byte to 2-byte alignment. Needs image and a data buffer with file and info
     * headers. The skipped byte is left as it was in extraData. Returns the index after the rows.
     */
    public int writeCoreHeader(byte[] extraData, int start) {
        // ushort zero
        ByteConverter
        . writeInt16(extraData, start, (short)0);
        start += 2;

        // short width
        ByteConverter
        . writeInt16(extraData, start, (short)this.image.getWidth());
        start += 2;

        // short height
        int height = this.image.getHeight();
        ByteConverter
        . writeInt16(extraData, start, (short)height);
        start += 2;

        short depth = ByteConverter
        . readInt16(this.data, 28);

        // Row length rounded up to 2 bytes, taken from the bit count stored at offset 28.
        int scln = (depth * this.image.getWidth() + 15) / 16 * 2;

        // short bytes per row
        ByteConverter
        . writeInt16(extraData, start, (short)scln);
        start += 2;

        // Skipped byte.
        start++;

        // byte depth
        extraData[start++] = (byte)depth;

        // Example: width 10 at 4 bits gives scln 6 and linePad 8, so each row drops two padding
        // bytes.
        int linePad = (depth * this.image.getWidth() + 31) / 32 * 4;

        // Source rows start after the file header, DIB header and palette, and are copied in their
        // stored order.
        int headerLen = this.getHeaderLength();
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < scln; j++) {
                extraData[start + j + i * scln] = (this.data[j
                  +
                  headerLen
                  +
                  14 + i * linePad]);
            }
        }

        return start + scln * height;
    }

    @Override
    public boolean equals(Object object) {
        // Compares dataSize and then the first dataSize bytes of data, starting at the file
        // header; image is not compared, and two instances with dataSize 0 are equal.
        if (object == null || !(object instanceof BmpImage)) {
            return false;
        }

        BmpImage that = (BmpImage)object;
        if (this.dataSize != that.dataSize) {
            return false;
        }

        for (int i = 0; i < this.dataSize; i++) {
            if (this.data[i] != that.data[i]) {
                return false;
            }
        }

        return true;
    }

    /**
     * Hashes the same first dataSize bytes that equals compares, so equal instances hash alike;
     * the result is kept in hashCache.
     */
    @Override
    public int hashCode() {
        if (this.hashCache != 0) {
            return this.hashCache;
        }

        int hash = 0;
        for (int i = 0; i < this.dataSize; i++) {
            hash = hash * 31 + this.data[i];
        }
        this.hashCache = hash;
        return hash;
    }

    /**
     * Decodes on demand, trying ImageIO first and then the local BMP decoder. Exceptions from both
     * are swallowed, so null means neither could decode data.
     */
    public BufferedImage getImage() {
        if (this.image == null) {
            try {
                this.image = ImageIO.read(new ByteArrayInputStream(this.data));
            } catch (Exception e) {
            }

            if (this.image == null) {
                try {
                    this.image = decodeImage(this.data);
                } catch (Exception e) {
                }
            }

        }

        return this.image;
    }

    /**
     * Replaces only the decoded image; data and dataSize are not rebuilt from it.
     */
    public void setImage(BufferedImage image) {
        this.image = image;
    }

    /**
     * Returns the internal buffer itself, so writes through it change this object.
     */
    public byte[] getBytes() {
        return this.data;
    }
}
