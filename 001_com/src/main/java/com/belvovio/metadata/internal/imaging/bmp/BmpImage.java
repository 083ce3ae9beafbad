/*
 * Builds and parses Windows BMP files held in a byte array, and converts between them and
 * BufferedImage. The constructor encodes a BufferedImage into a complete BMP file in data,
 * choosing a paletted, 32-bit bitfield, 24-bit or embedded JPEG/PNG layout. parseDib, setDib and
 * parseOs2 instead wrap raw DIB bytes found inside a larger buffer by putting a 14-byte file
 * header in front of them. Each of these fills data and length, which equals and hashCode then
 * compare and hash. getImage decodes data lazily, first through ImageIO and then through
 * decodeImage, whose helpers rebuild rasters from the pixel rows. writeFileHeader and the
 * six-argument writeInfoHeader need data already allocated at its final size, and the latter also
 * needs image set.
 */
package com.belvovio.metadata.internal.imaging.bmp;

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

import javax.imageio.ImageIO;

import com.belvovio.metadata.internal.common.imaging.elements.internal.exceptions.ImageException;
import com.belvovio.metadata.internal.c.a.e.internal.bytes.BinaryUtils;

public final class BmpImage {
    /**
     * Source or decoded picture; stays null after parseDib, setDib and parseOs2 until getImage
     * decodes data.
     */
    private BufferedImage image;
    /**
     * The whole BMP file, starting with the 'B','M' file header at index 0 and the info header at
     * index 14.
     */
    byte[] data;
    /**
     * Byte count used as the compare and hash range by equals and hashCode. The constructor,
     * parseOs2 and parseDib set it to the bytes after the file header; setDib sets it to the DIB
     * length it was given.
     */
    int length;
    /**
     * Cached result of hashCode; 0 means not yet computed.
     */
    private int hash;

    /**
     * Leaves data null, so one of parseDib, setDib or parseOs2 must run before getImage, equals or
     * hashCode are used.
     */
    public BmpImage() {
        hash = 0;
    }

    /**
     * Encodes image into data right away. When outType is non-null, its first slot receives the
     * compression code written to the header. Alpha images get a palette (up to 8 bits) or 32-bit
     * bitfields. Opaque images are embedded as JPEG or PNG when allowEncoding is set and a writer
     * exists; otherwise they get a palette or 24-bit rows.
     */
    public BmpImage(BufferedImage image, boolean allowEncoding, int[] outType) throws ImageException {
        this.hash = 0;
        this.image = image;
        ColorModel colorModel = image.getColorModel();
        int startIndex = 0;
        // Compression codes go to the header's compression field; 40 and 108 are the info header
        // sizes used here, and 14 is the file header size.
        final int RgbCompression = 0;
        final int AlphaBitfieldsCompression = 3;
        final int PngCompression = 5;
        final int JpegCompression = 4;
        final int infoHeaderSize = 40;
        final int infoHeaderSize_v4 = 108;
        final int fileHeaderSize = 14;
        // decide which format of BMP file to use
        int compression = RgbCompression;
        if (colorModel.hasAlpha()) {
            if (colorModel instanceof IndexColorModel && ((IndexColorModel) colorModel).getPixelSize() <= 8) {
                // DIB with alpha channel and palette
                // palette entries carry the alpha value in their fourth byte
                IndexColorModel icm = (IndexColorModel) colorModel;
                int bpp = icm.getPixelSize();
                // depths of 1 and 2 bits are kept, larger ones are rounded up to 4 or 8
                if (bpp > 2) {
                    if (bpp <= 4) {
                        bpp = 4;
                    } else {
                        bpp = 8;
                    }
                }
                // The palette always has 2^bpp entries, whatever the model's map size; for bpp 4
                // that gives 16 entries, or 64 bytes.
                int numColors = 1 << bpp;
                int paletteOffset = fileHeaderSize + infoHeaderSize;
                // Rows are padded to a multiple of 4 bytes. For a width of 10 at 4 bpp: (40 + 31)
                // / 32 = 2 words, so 8 bytes per row.
                int scanWidth = ((image.getWidth() * bpp + 31) / 32) * 4;
                int dataLength = scanWidth * image.getHeight();
                // For 8 bpp the offset is 54 + 4 * 256 = 1078.
                int dataOffset = paletteOffset + 4 * numColors;
                int fileLength = dataOffset + dataLength;
                data = new byte[fileLength];
                // This must follow the allocation, because writeFileHeader stores data.length as
                // the file size.
                writeFileHeader(dataOffset);
                // compression is still 0 here; alpha travels in the palette entries rather than in
                // a bitfield mask.
                writeInfoHeader(infoHeaderSize, bpp, compression, dataLength, 0, 0);

                int px = paletteOffset;

                for (int i = 0; i < numColors; i++) {
                    // Windows RGBQUAD structure brings BGR order
                    data[px++] = (byte) icm.getBlue(i);
                    data[px++] = (byte) icm.getGreen(i);
                    data[px++] = (byte) icm.getRed(i);
                    data[px++] = (byte) icm.getAlpha(i);
                }
                Raster raster = image.getRaster();
                int pixelsPerByte = 8 / bpp;
                int imageWidth = image.getWidth();
                int imageHeight = image.getHeight();
                // The same value as dataOffset: pixel rows start right after the palette.
                int i = fileHeaderSize + infoHeaderSize + 4 * numColors;
                for (int y = 0; y < imageHeight; y++) {
                    // pack the samples of a row, starting at the high bits of each byte
                    int bitPosition = 0;
                    // Row y goes to the y-th scan line, because writeInfoHeader stores a negative
                    // height, which marks the rows as top-down.
                    int pixelPosition = i + scanWidth * y;
                    byte pixelByte = 0;
                    for (int x = 0; x < imageWidth; x++) {
                        int sample = raster.getSample(x, y, 0);
                        // A byte is full once bpp-sized samples have used all 8 bits, so it is
                        // stored and a new one started.
                        if (bitPosition >= 8) {
                            data[pixelPosition++] = pixelByte;
                            pixelByte = 0;
                            bitPosition = 0;
                        }
                        // At 4 bpp the first sample is shifted by 8 - 4 - 0 = 4 into the high
                        // nibble, and the second by 0 into the low nibble.
                        pixelByte |= sample << (8 - bpp - bitPosition);
                        bitPosition += bpp;
                    }
                    // Stores the last, partly filled byte; the row padding after it stays zero
                    // from the allocation.
                    if (bitPosition > 0)
                        data[pixelPosition] = pixelByte;
                }
            } else {
                // encode using ABGR to store Alpha info
                int bitsPerComponent = 32;
                int dataOffset = fileHeaderSize + infoHeaderSize_v4;
                // No row padding is needed because 4 bytes per pixel always give a multiple of 4.
                int dataLength = image.getWidth() * image.getHeight() * (bitsPerComponent >> 3);
                int fileLength = dataOffset + dataLength;
                data = new byte[fileLength];

                writeFileHeader(dataOffset);
                // The assignment inside the call records code 3 so that outType reports it.
                writeInfoHeader(infoHeaderSize_v4, bitsPerComponent, compression = AlphaBitfieldsCompression, dataLength, 0, 0);
                // Arguments are alpha, red, green, blue, which describes the ARGB layout returned
                // by getRGB.
                writeBitmapFields(0xFF000000, 0x00FF0000, 0x0000FF00, 0x000000FF);

                int imageWidth = image.getWidth();
                int imageHeight = image.getHeight();
                int pixels = dataOffset;
                for (int y = 0; y < imageHeight; y++) {
                    for (int x = 0; x < imageWidth; x++) {
                        // getRGB returns packed ARGB; the byte order in the file is whatever
                        // BinaryUtils.writeInt uses, which the masks above must match.
                        BinaryUtils.writeInt(data, pixels, image.getRGB(x, y));
                        pixels += 4;
                    }
                }
            }

        } else {
            // no alpha channel, use RGB, JPEG or PNG

            boolean allowJpeg = false;
            boolean allowPng = false;
            // Writer lookups happen only when allowEncoding is true, so with false the code always
            // falls through to built-in encoding.
            if (allowEncoding) {
                allowJpeg = ImageIO.getImageWritersByFormatName("JPEG").hasNext();
                allowPng = ImageIO.getImageWritersByFormatName("PNG").hasNext();
            }

            byte[] encodedData = null;
            if (allowJpeg || allowPng) {
                try {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();

                    // By default use JPEG; use PNG for indexed images or when JPEG encoder is not available
                    if (allowPng && (colorModel instanceof IndexColorModel || !allowJpeg)) {
                        compression = PngCompression;
                        ImageIO.write(image, "PNG", stream);
                    } else {
                        compression = JpegCompression;
                        ImageIO.write(image, "JPEG", stream);
                    }
                    // If write throws, encodedData stays null and the built-in encoding below runs
                    // instead.
                    encodedData = stream.toByteArray();
                } catch (IOException ex) {
                    // encoding failed, fall back to the built-in encoding below
                }
            }

            if (encodedData != null) {
                // write file with JPEG or PNG compression

                int dataOffset = fileHeaderSize + infoHeaderSize;
                // This local shadows the length field; the field itself is set after all branches.
                int length = dataOffset + encodedData.length;
                data = new byte[length];

                writeFileHeader(dataOffset);
                // Bit count 0 and the size of the embedded stream mark this as a JPEG or PNG
                // payload instead of raw pixels.
                writeInfoHeader(infoHeaderSize, 0, compression, encodedData.length, 0, 0);

                int data_px = dataOffset;
                for (int i = 0; i < encodedData.length; i++) {
                    data[data_px++] = encodedData[i];
                }
            } else {
                // JPEG or PNG encoding is not available, use built-in encoding
                if (colorModel instanceof IndexColorModel && ((IndexColorModel) colorModel).getPixelSize() <= 8) {
                    IndexColorModel icm = (IndexColorModel) colorModel;
                    int bpp = icm.getPixelSize();
                    // depths of 1 and 2 bits are kept, larger ones are rounded up to 4 or 8
                    if (bpp > 2) {
                        if (bpp <= 4) {
                            bpp = 4;
                        } else {
                            bpp = 8;
                        }
                    }
                    int numColors = 1 << bpp;
                    int paletteOffset = fileHeaderSize + infoHeaderSize;
                    int scanWidth = ((image.getWidth() * bpp + 31) / 32) * 4;
                    int dataLength = scanWidth * image.getHeight();
                    int dataOffset = paletteOffset + 4 * numColors;
                    int fileLength = dataOffset + dataLength;
                    data = new byte[fileLength];
                    writeFileHeader(dataOffset);
                    writeInfoHeader(infoHeaderSize, bpp, compression, dataLength, 0, 0);

                    int px = paletteOffset;

                    for (int i = 0; i < numColors; i++) {
                        // Windows RGBQUAD structure brings BGR order
                        data[px++] = (byte) icm.getBlue(i);
                        data[px++] = (byte) icm.getGreen(i);
                        data[px++] = (byte) icm.getRed(i);
                        // Opaque image, so the reserved RGBQUAD byte is left zero.
                        data[px++] = 0;
                    }

                    Raster raster = image.getRaster();
                    int pixelsPerByte = 8 / bpp;
                    int imageWidth = image.getWidth();
                    int imageHeight = image.getHeight();
                    // Pixel rows begin right after the palette; the packing below matches the
                    // alpha branch.
                    int i = fileHeaderSize + infoHeaderSize + 4 * numColors;
                    for (int y = 0; y < imageHeight; y++) {
                        // pack the samples of a row, starting at the high bits of each byte
                        int bitPosition = 0;
                        int pixelPosition = i + scanWidth * y;
                        byte pixelByte = 0;
                        for (int x = 0; x < imageWidth; x++) {
                            int sample = raster.getSample(x, y, 0);
                            if (bitPosition >= 8) {
                                data[pixelPosition++] = pixelByte;
                                pixelByte = 0;
                                bitPosition = 0;
                            }
                            pixelByte |= sample << (8 - bpp - bitPosition);
                            bitPosition += bpp;
                        }
                        if (bitPosition > 0) {
                            data[pixelPosition] = pixelByte;
                        }
                    }
                } else {
                    // normal RGB DIB (scan lines 4-byte aligned)
                    int bitsPerComponent = 24;
                    int dataOffset = fileHeaderSize + infoHeaderSize;
                    // For a width of 3: 72 bits gives (72 + 31) / 32 = 3 words, so 12 bytes per
                    // row, 9 of them pixels and 3 padding.
                    int scanWidth = ((image.getWidth() * bitsPerComponent + 31) / 32) * 4;
                    int dataLength = scanWidth * image.getHeight();
                    int fileLength = dataOffset + dataLength;
                    data = new byte[fileLength];

                    writeFileHeader(dataOffset);
                    // compression is reset to 0 because the encoding attempt may have set it to 4
                    // or 5 before write threw.
                    writeInfoHeader(infoHeaderSize, bitsPerComponent, compression = RgbCompression, dataLength, 0, 0);

                    // write result line by line to align scan lines
                    for (int y = 0; y < image.getHeight(); y++) {
                        int pxi = dataOffset + scanWidth * y;
                        for (int x = 0; x < image.getWidth(); x++) {
                            int pixel = image.getRGB(x, y);
                            // getRGB keeps blue in the low byte, so the shifts 0, 8 and 16 write
                            // the B, G, R order BMP expects.
                            data[pxi++] = (byte) pixel;
                            data[pxi++] = (byte) (pixel >> 8);
                            data[pxi++] = (byte) (pixel >> 16);
                        }
                    }

                }
            }
        }

        if (outType != null) {
            // outType works as a one-slot out parameter; pass null to ignore it.
            outType[0] = compression;
        }

        // Set actual data length
        this.length = data.length - fileHeaderSize;

    }

    /**
     * Wraps a DIB found in src into a full BMP file. current_position is where the info header
     * starts, offset and totalLength give the pixel bytes, and availableLength is how many
     * header-plus-palette bytes follow the header start. It returns current_position + length; on
     * rejection it returns current_position unchanged, with length 0 and image null.
     */
    public int parseDib(byte[] src, int current_position, int availableLength, int offset, int totalLength) throws IOException {
        // Span from the header start to the end of the pixel data, which may be grown below to
        // make room for a palette.
        length = offset + totalLength - current_position;

        int fileHeaderLength = 14;

        // reject data too short for an info header
        if (length < 40) {
            image = null;
            length = 0;
            return current_position;
        }

        // parse headers (dib will follow)
        int bitsPerPixel = BinaryUtils.readUnsignedShort(src, current_position + 14);
        // Header fields are read at the standard info-header offsets: bit count at +14,
        // compression at +16, colors used at +32.
        int headerSize = BinaryUtils.readInt(src, current_position);

        // the info header has to lie inside the DIB
        if (headerSize < 0 || headerSize > length) {
            image = null;
            length = 0;
            return current_position;
        }

        int compression = BinaryUtils.readInt(src, current_position + 16);

        // calculate palette size
        int paletteSize = 0;
        // Depths below 15 get a palette. colors used is taken if it is between 1 and 2^bpp;
        // otherwise the full size is used, so 8 bpp with 0 gives 256 entries, or 1024 bytes.
        if (bitsPerPixel < 15) {
            int u = BinaryUtils.readInt(src, current_position + 32);
            if (u == 0 || u > (1 << bitsPerPixel)) {
                u = 1 << bitsPerPixel;
            }
            paletteSize = u * 4;
        } else if (headerSize == 0x28 && compression == 3) {
            // BI_BITFIELDS with a 40-byte header is followed by three 4-byte masks, which are
            // treated like a 12-byte palette.
            paletteSize = 3 * 4;
        }

        // adapt length in case of bad offset in data
        if ((length - headerSize - totalLength) < paletteSize) {
            // Makes sure the header, palette and pixel bytes all fit in the output even when
            // offset points too close to the header.
            length = headerSize + totalLength + paletteSize;
        }

        // align data to 4-byte boundary
        int dataLength = (fileHeaderLength + length);
        // Rounds the file size up to a multiple of 4; for example 14 + 1023 = 1037 becomes 1040.
        if (dataLength % 4 != 0) {
            dataLength = (dataLength / 4 + 1) * 4;
        }
        data = new byte[dataLength];

        // copy DIB header
        for (int i = 0; i < headerSize; i++) {
            // The header is copied as is; its colors used field is then rewritten in the copy,
            // never in src.
            data[fileHeaderLength + i] = src[current_position + i];
        }

        // set used palette colors count
        if (compression != 3) {
            // Stores the palette entry count worked out above; it is skipped for bitfields, where
            // those bytes are masks.
            BinaryUtils.writeInt(data, (fileHeaderLength + 32), (paletteSize / 4));
        }

        // make a grayscale palette when the source palette is incomplete
        int clut = 0;
        int colorLen = availableLength - headerSize;
        if (colorLen < paletteSize) {
            for (int c = 0; c < paletteSize; c += 4) {
                // Gray ramp from 0 to 255 over the entries; with two entries (paletteSize 8), c =
                // 0 gives 0 and c = 4 gives 255 * 4 / 4 = 255. It is written from fileHeaderLength
                // + availableLength onwards.
                byte b = (byte) ((255 * c) / (paletteSize - 4));
                clut = fileHeaderLength + availableLength + c;
                data[clut] = b;
                data[clut + 1] = b;
                data[clut + 2] = b;
                data[clut + 3] = 0;
            }
        } else {
            // The palette is complete in src, so exactly paletteSize bytes are copied.
            colorLen = paletteSize;
        }

        // copy existing palette
        int pxi = (current_position + headerSize);
        int pxj = (fileHeaderLength + headerSize);
        // Copies whatever palette bytes src holds, just after the copied header.
        for (int c = 0; c < colorLen; c++) {
            data[pxj + c] = src[pxi + c];
        }

        // copy pixel data
        clut = (fileHeaderLength + headerSize) + paletteSize;
        // clut now holds the pixel data offset in the output, which is also written to the file
        // header below.
        for (int c = 0; c < totalLength; c++) {
            data[clut + c] = src[offset + c];
        }

        // align remaining part
        for (int c = (length + fileHeaderLength); c < data.length; c++) {
            // Zeroes the alignment tail after the DIB.
            data[c] = 0;
        }

        // write file header before DIB
        data[0] = 'B';
        data[1] = 'M';

        // File size is the padded array length.
        BinaryUtils.writeInt(data, 2, data.length);
        BinaryUtils.writeInt(data, 6, 0);
        BinaryUtils.writeInt(data, 10, clut); // PixelDataOffset

        // Position just past the DIB, including any growth made for the palette.
        return current_position + length;
    }

    /**
     * Writes the 14-byte file header. data must already be allocated at its final size, because
     * its length becomes the file size field.
     */
    private void writeFileHeader(int dataOffset) {
        data[0] = 'B';
        data[1] = 'M';

        // total file length
        BinaryUtils.writeInt(data, 2, data.length);

        // reserved
        BinaryUtils.writeInt(data, 6, 0);

        // offset to image data
        BinaryUtils.writeInt(data, 10, dataOffset);
    }

    /**
     * Takes width and height from image, so image must be set before this is called.
     */
    private void writeInfoHeader(int infoHeaderSize, int bitsPerComponent, int compression, int dataLength, int hres, int wres) {
        writeInfoHeader(infoHeaderSize, image.getWidth(), image.getHeight(), bitsPerComponent, compression, dataLength, hres, wres);
    }

    /**
     * Writes a 40-byte info header at index 14. hres and wres go to the two resolution fields, and
     * both color counts are written as 0.
     */
    private void writeInfoHeader(int infoHeaderSize, int width, int height, int bitsPerComponent, int compression, int dataLength, int hres, int wres) {
        BinaryUtils.writeInt(data, 14, infoHeaderSize);
        BinaryUtils.writeInt(data, 18, width);
        // A negative height marks the rows as top-down, which matches every writer in this class
        // that stores row 0 first.
        BinaryUtils.writeInt(data, 22, -height);
        // The plane count is always 1.
        BinaryUtils.writeShort(data, 26, (short) 1);
        BinaryUtils.writeShort(data, 28, (short) bitsPerComponent);
        BinaryUtils.writeInt(data, 30, compression);
        BinaryUtils.writeInt(data, 34, dataLength);
        BinaryUtils.writeInt(data, 38, hres);
        BinaryUtils.writeInt(data, 42, wres);

        // number of LUT colors
        BinaryUtils.writeInt(data, 46, 0);

        // number of important LUT colors
        BinaryUtils.writeInt(data, 50, 0);
    }

    /**
     * Writes the red, green, blue and alpha masks at index 54, directly after a 40-byte header,
     * followed by the color space type. The remaining bytes up to index 108 are then cleared.
     */
    private void writeBitmapFields(int alpha, int red, int green, int blue) {
        // bit masks follow the file header and the 40-byte info header
        int ipxi = 14 + 40;

        BinaryUtils.writeInt(data, ipxi, red);
        BinaryUtils.writeInt(data, ipxi + 4, green);
        BinaryUtils.writeInt(data, ipxi + 8, blue);
        // Alpha is written after blue, matching the field order of the 108-byte header.
        BinaryUtils.writeInt(data, ipxi + 12, alpha);

        // color space type "Win "
        BinaryUtils.writeInt(data, ipxi + 16, 0x206E6957);

        // Clear other fields
        Arrays.fill(data, ipxi + 20, 108, (byte) 0);
    }

    /**
     * Wraps a DIB of dibLength bytes starting at src[offset] into a BMP file by putting a file
     * header in front. Data shorter than 40 bytes is rejected, leaving length 0 and image null.
     * fix_alpha changes how many bytes are counted per palette entry when the pixel offset is
     * computed.
     */
    public void setDib(byte[] src, int offset, int dibLength, boolean fix_alpha) throws IOException {
        this.length = dibLength;

        int fileHeaderLength = 14;

        // reject data too short for an info header
        if (length < 40) {
            image = null;
            length = 0;
            return;
        }

        // pad data to a 4-byte boundary
        int data_length = (fileHeaderLength + length);
        if (data_length % 4 != 0) {
            // Padding rounds up past the next multiple of 4; for example 14 + 1023 = 1037 gives
            // (259 + 2) * 4 = 1044.
            data_length = ((data_length / 4) + 2) * 4;
        }
        data = new byte[data_length];

        // copy DIB data
        for (int i = 0; i < length; i++) {
            // The DIB is copied as is; header fields are read from src afterwards.
            data[fileHeaderLength + i] = src[offset + i];
        }

        // align remaining part
        for (int i = (length + fileHeaderLength); i < data.length; i++) {
            data[i] = 0;
        }
        // write file header before DIB
        data[0] = 'B';
        data[1] = 'M';

        // The size field records the unpadded length, not data.length.
        BinaryUtils.writeInt(data, 2, (length + fileHeaderLength));
        BinaryUtils.writeInt(data, 6, 0);

        // Header size, bit count and colors used are read from the source DIB.
        int headerSize = BinaryUtils.readInt(src, offset); //biSize

        short bpps = BinaryUtils.readShort(src, offset + 14);
        int cnum = BinaryUtils.readInt(src, offset + 32);

        int palcntr = cnum;
        // A count of 0 at 8 bpp or less means a full palette, for example 256 entries at 8 bpp.
        if (palcntr == 0 && bpps <= 8) {
            palcntr = (1 << bpps);
        }

        // Parsed as (fix_alpha && bpps > 8) || bpps > 16, so no palette space is counted at these
        // depths.
        if (fix_alpha && bpps > 8 || bpps > 16) {
            palcntr = 0;
        }

        if (fix_alpha) {
            // With fix_alpha each entry counts 2 bytes; otherwise 4, the size of an RGBQUAD.
            palcntr *= 2;
        } else {
            palcntr *= 4; // no of colors * RGBQUAD
        }

        // Pixel data offset = header + file header + palette; for a 40-byte header at 8 bpp with
        // count 0 that is 40 + 14 + 1024 = 1078.
        BinaryUtils.writeInt(data, 10, (headerSize + fileHeaderLength + palcntr));

    }

    /**
     * Converts a small core-style header and its pixel rows into a BMP with a 40-byte info header.
     * It returns the bytes consumed from current_position, or 0 when the input is rejected, in
     * which case data is also cleared.
     */
    public int parseOs2(byte[] src, int current_position, int limit) throws ImageException {
        int initial_position = current_position;

        int fileHeaderLength = 14;
        int infoHeaderSize = 40;

        // reject data too short for a header
        if (limit - current_position < 16) {
            image = null;
            length = 0;
            data = null;
            return 0;
        }

        // The first 16-bit value is read but discarded; width is at +2 and height at +4.
        BinaryUtils.readShort(src, current_position);
        current_position += 2;
        short bcWidth = BinaryUtils.readShort(src, current_position);
        current_position += 2;
        short bcHeight = BinaryUtils.readShort(src, current_position);
        current_position += 2;

        BinaryUtils.readShort(src, current_position);
        current_position += 2;
        current_position++;
        // Another 16-bit value and one byte are skipped, so the bit count is read from +9.
        byte bcBitCount = src[current_position++];

        // source scan lines are 2-byte aligned, target scan lines 4-byte aligned
        int scanWidth = (((bcBitCount * bcWidth + 31) / 32) * 4);
        // For 1 bpp and width 40: the source rows take (40 + 15) / 16 * 2 = 6 bytes and the target
        // rows (40 + 31) / 32 * 4 = 8. The guard below multiplies in long so that large sizes do
        // not wrap.
        int scan_width = (((bcBitCount * bcWidth + 15) / 16) * 2);

        // reject dimensions that do not match the available pixel data
        if (bcWidth < 0 || bcHeight < 0 || bcBitCount < 0
                || (long) scan_width * bcHeight > (long) limit - current_position) {
            image = null;
            length = 0;
            data = null;
            return 0;
        }

        // calculate palette size
        int clut_size = 0;
        if (bcBitCount < 16) {
            // 2 << bits reserves twice 2^bits entries; for 1 bpp that is 4 entries.
            clut_size = 2 << bcBitCount;
        }

        // write head, reserve room for the palette
        int clut_offset = fileHeaderLength + infoHeaderSize;
        // The palette area is only reserved here and stays zero-filled.
        int data_offset = clut_offset + (clut_size * 4); // no of colors * RGBQUAD
        int pixel_data_length = scanWidth * bcHeight;
        int data_length = data_offset + pixel_data_length;
        data = new byte[data_length];
        // length counts everything after the file header, as in the encoding constructor.
        length = data_length - fileHeaderLength;

        writeFileHeader(data_offset);
        // Compression 0 with the source bit count; the negative height written inside makes the
        // rows top-down in the order they are copied.
        writeInfoHeader(infoHeaderSize, bcWidth, bcHeight, bcBitCount, 0, pixel_data_length, 0, 0);

        // copy pixel data line by line for scan line alignment
        for (int sci = 0; sci < bcHeight; sci++) {
            // Each row copies scan_width bytes; the extra target bytes up to scanWidth stay zero.
            System.arraycopy(
                    src,
                    current_position + (scan_width * sci),
                    data,
                    data_offset + (scanWidth * sci),
                    scan_width
            );
        }

        // Equals the 10 header bytes read above plus all pixel rows.
        return current_position + (scan_width * bcHeight) - initial_position;
    }

    /**
     * Decode BMP image data to BufferedImage
     *
     * @param data Buffer containing BMP image data
     * @return BufferedImage
     */

    static BufferedImage decodeImage(byte[] data) {
        return decodeImage(data, null);
    }

    /**
     * Decodes BMP image data to BufferedImage
     *
     * @param data    buffer containing BMP image data
     * @param outType Passes out value of Compression of image
     * @return BufferedImage
     */
    static BufferedImage decodeImage(byte[] data, int[] outType) {
        BufferedImage image = null;
        ColorModel cm = null;
        // data offset to image data
        int dataOffset = BinaryUtils.readInt(data, 10);

        // parse BitmapInfoHeader structure
        int headerOffset = 14;
        // The header size selects the layout: 12 means 16-bit width and height fields, anything
        // else the 32-bit info header fields.
        int dibHeaderSize = BinaryUtils.readInt(data, headerOffset);
        int compression = 0;
        int redMask = 0;
        int greenMask = 0;
        int blueMask = 0;
        int alphaMask = 0;
        int colorLimit = 0;
        // Compression codes matched by the switch below.
        final int RLE = 1;
        final int RLE4 = 2;
        final int BI_BITFIELDS = 3;
        final int JPEG = 4;
        final int PNG = 5;


        int width, height;
        short bpc;
        // The short header has no compression or color count, so those stay 0.
        if (dibHeaderSize == 12) {
            // Windows V2 Bitmap
            width = BinaryUtils.readShort(data, headerOffset + 4);
            height = BinaryUtils.readShort(data, headerOffset + 6);

            bpc = BinaryUtils.readShort(data, headerOffset + 10);
        } else {
            // Windows V3 and higher DIB
            width = BinaryUtils.readInt(data, headerOffset + 4);
            height = BinaryUtils.readInt(data, headerOffset + 8);

            bpc = BinaryUtils.readShort(data, headerOffset + 14);

            compression = BinaryUtils.readInt(data, headerOffset + 16);

            // biClrUsed: This value specifies the number of color indices in the
            // color table that are actually used by the bitmap.
            colorLimit = BinaryUtils.readInt(data, headerOffset + 32);

            // Masks are read at +40, +44 and +48. With a 40-byte BI_BITFIELDS header these are the
            // three masks that follow it.
            if (dibHeaderSize > 40 || compression == BI_BITFIELDS) {
                // Windows V4 header adds bit masks for red, green and blue colors, BI_BITFIELDS accepts them too
                redMask = BinaryUtils.readInt(data, headerOffset + 40);
                greenMask = BinaryUtils.readInt(data, headerOffset + 44);
                blueMask = BinaryUtils.readInt(data, headerOffset + 48);

                // bit mask for alpha channel
                if (dibHeaderSize > 52) {
                    // An alpha mask is read only when the header is larger than 52 bytes.
                    alphaMask = BinaryUtils.readInt(data, headerOffset + 52);
                }
            }
        }

        // The sign of height is kept for the row-order decisions in the helpers; absHeight is only
        // used for bounds checks.
        int absHeight = Math.abs(height);

        if (outType != null) {
            // Reports the compression even when decoding then fails or is not supported.
            outType[0] = compression;
        }

        switch (compression) {
            case 0: {
                int scanWidth = (width * bpc + 31) / 32 * 4;
                // Returns null when the rows would read past the end of data or the sizes are not
                // positive.
                if (!rowsFit(data, dataOffset, width, absHeight, bpc, scanWidth)) {
                    return image;
                }

                if (bpc == 1) {
                    // Monochromatic
                    int colors = 2;
                    // Checks that the palette bytes read below lie inside data.
                    if (dibHeaderSize < 0 || (long) headerOffset + dibHeaderSize + 4 * 3 > data.length) {
                        return image;
                    }

                    byte[] clutCompact = new byte[colors * 3 + 3];
                    int cutColour = 0;
                    // Palette entries are stored B, G, R, reserved and are repacked as R, G, B for
                    // IndexColorModel.
                    for (int clutByte = 0; clutByte < 3; clutByte++) {
                        int color = headerOffset + dibHeaderSize + 4 * clutByte;
                        clutCompact[cutColour++] = data[color + 2]; // R
                        clutCompact[cutColour++] = data[color + 1]; // G
                        clutCompact[cutColour++] = data[color + 0]; // B
                    }
                    cm = new IndexColorModel(bpc, colors, clutCompact, 0, false);
                    image = createIndexedImage(cm, width, height, data, dataOffset, bpc, scanWidth);
                    break;
                }
                if (bpc <= 8) {
                    // palette fills the space between the header and the pixel data
                    byte[] clutCompact = null;
                    // The palette is assumed to fill the gap between header and pixels; for offset
                    // 1078 and a 40-byte header that is (1078 - 54) / 4 = 256 entries.
                    int colors = (dataOffset - headerOffset - dibHeaderSize) / 4;
                    // Returns null for a negative header size or an empty gap.
                    if (dibHeaderSize < 0 || colors < 1) {
                        return image;
                    }
                    clutCompact = new byte[colors * 3 + 3];
                    int cutColour = 0;
                    for (int clutByte = 0; clutByte < colors; clutByte++) {
                        int color = headerOffset + dibHeaderSize + 4 * clutByte;
                        clutCompact[cutColour++] = data[color + 2]; // R
                        clutCompact[cutColour++] = data[color + 1]; // G
                        clutCompact[cutColour++] = data[color + 0]; // B
                    }
                    cm = new IndexColorModel(bpc, colors, clutCompact, 0, false);
                    image = createIndexedImage(cm, width, height, data, dataOffset, bpc, scanWidth);
                    break;
                }
                if (bpc == 16) {
                    // Plain 16 bpp uses 5-5-5 masks, with the alpha mask taken from the header.
                    return ensureIndexedToPng(createDirectImage(width, height, data, dataOffset, bpc, 0x00007c00, 0x000003E0, 0x0000001F, alphaMask, scanWidth));
                }
                if (bpc == 24) {
                    // A ComponentColorModel is not an IndexColorModel, so 24-bit results skip the
                    // PNG round trip at the end.
                    cm = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_sRGB), false, false, Transparency.OPAQUE, DataBuffer.TYPE_BYTE);
                    image = createIndexedImage(cm, width, height, data, dataOffset, bpc, scanWidth);
                    break;
                }
                // Any other depth uses 8-8-8 masks without alpha; createDirectImage returns null
                // for depths other than 8, 16, 24 and 32.
                return ensureIndexedToPng(createDirectImage(width, height, data, dataOffset, bpc, 0x00FF0000, 0x0000FF00, 0x000000FF, 0, scanWidth));
            }
            case 3: {
                int scanWidth = (((bpc * width) + 31) / 32) * 4;
                if (!rowsFit(data, dataOffset, width, absHeight, bpc, scanWidth)) {
                    return image;
                }
                // Bitfield images use the masks read from the header.
                return ensureIndexedToPng(createDirectImage(width, height, data, dataOffset, bpc, redMask, greenMask, blueMask, alphaMask, scanWidth));
            }
            case JPEG:
            case PNG: {
                try {
                    // The embedded stream runs from the pixel offset to the end of data; a read
                    // failure leaves image null.
                    image = ImageIO.read(new ByteArrayInputStream(data, dataOffset, data.length - dataOffset));
                } catch (IOException ignored) {

                }
                return image;
            }
            // RLE data is not decoded, so these cases end with a null image.
            case RLE:
            case RLE4:
                break;
            default:
                break;
        }

        // Only the paletted branches set cm to an IndexColorModel, so only their results are
        // round-tripped.
        if (cm != null && cm instanceof IndexColorModel) {
            // round-trip indexed images through PNG
            image = ensureIndexedToPng(image);
        }
        return image;
    }

    /**
     * True when every row fits: all rows but the last take a full scanWidth, and the last only its
     * pixel bytes. For width 3 at 24 bpp, height 2 and scanWidth 12: rowBytes = 9 and needed = 12
     * + 9 = 21 bytes after dataOffset.
     */
    private static boolean rowsFit(byte[] data, int dataOffset, int width, int height, int bpc, int scanWidth) {
        if (width <= 0 || height <= 0 || bpc <= 0 || dataOffset < 0 || scanWidth <= 0) {
            return false;
        }
        long rowBytes = ((long) width * bpc + 7) / 8;
        long needed = (long) scanWidth * (height - 1) + rowBytes;
        return rowBytes <= scanWidth && needed <= (long) data.length - dataOffset;
    }

    /**
     * Writes the image as PNG, appends four zero bytes, and reads the result back. If an
     * IOException or IndexOutOfBoundsException occurs, the input image is returned unchanged.
     */
    private static BufferedImage ensureIndexedToPng(BufferedImage image) {
        // unpack indexed image
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", stream);
            stream.write(0);
            stream.write(0);
            stream.write(0);
            stream.write(0);
            ByteArrayInputStream istream = new ByteArrayInputStream(stream.toByteArray());
            image = ImageIO.read(istream);
        } catch (IOException | IndexOutOfBoundsException e) {
        }
        return image;
    }

    private static BufferedImage createIndexedImage(ColorModel cm, int width, int height, byte[] data, int dataOffset, int bpc, int scanWidth) {
        // (X * 4 + 3) / 4 is X, so this is |height| times the row size rounded up to an even byte
        // count; for width 10 at 4 bpp that is 6 bytes per row.
        int bytes = ((Math.abs(height) * ((width * bpc + 15) / 16 * 2) * 4 + 3) / 4);
        byte[] pixeldata = new byte[bytes];
        int offset = 0;
        int step = 0;
        // A positive height means bottom-up storage, so reading starts at the last stored row and
        // walks backwards, producing top-down output.
        if (height > 0) {
            // for bottom-left image origin, start from last row and incrementally go upwards
            offset = dataOffset + ((Math.abs(height) - 1) * scanWidth);
            step = -scanWidth;
        } else {
            // for top-left image origin, just use raw data as is
            offset = dataOffset;
            step = scanWidth;
        }
        // unpack data and create a buffered image
        if (bpc <= 8) {
            // Indexed colors (1, 4 & 8 bpc)
            int i = 0;
            int current = offset;
            // number of full bytes per scanline
            int bytesPerRow = (width * bpc + 7) / 8;
            for (int y = 0; y < Math.abs(height); y++) {
                int pos = current;

                for (int x = 0; x < bytesPerRow; x++) {
                    pixeldata[i++] = data[pos++];
                }
                current += step;
            }
        } else if (bpc == 16) {
            // 16 bpc, byte order swapped
            int i = 0;
            int current = offset;
            for (int y = 0; y < Math.abs(height); y++) {
                int pos = current;

                for (int x = 0; x < width; x++) {
                    // The two bytes of each pixel are swapped.
                    pixeldata[i++] = data[pos + 1];
                    pixeldata[i++] = data[pos];
                    pos += 2;
                }
                current += step;
            }
        } else if (bpc == 24) {
            // 24 bpc, byte order reversed
            int i = 0;
            int current = offset;
            for (int y = 0; y < Math.abs(height); y++) {
                int pos = current;

                for (int x = 0; x < width; x++) {
                    // B, G, R in the file becomes R, G, B for the interleaved sRGB model.
                    pixeldata[i++] = data[pos + 2];
                    pixeldata[i++] = data[pos + 1];
                    pixeldata[i++] = data[pos];
                    pos += 3;
                }
                current += step;
            }
        } else if (bpc == 32) {
            // 32 bpc, byte order reversed
            int i = 0;
            int current = offset;
            for (int y = 0; y < Math.abs(height); y++) {
                int pos = current;

                for (int x = 0; x < width; x++) {
                    pixeldata[i++] = data[pos + 3];
                    pixeldata[i++] = data[pos + 2];
                    pixeldata[i++] = data[pos + 1];
                    pixeldata[i++] = data[pos];
                    pos += 4;
                }
                current += step;
            }
        }
        DataBufferByte dataBuffer = new DataBufferByte(pixeldata, pixeldata.length);
        // The sample model comes from the color model, so pixeldata must follow its layout and be
        // at least as large as it needs.
        WritableRaster raster = WritableRaster.createWritableRaster(cm.createCompatibleSampleModel(width, Math.abs(height)), dataBuffer, null);
        return new BufferedImage(cm, raster, false, null);
    }

    /**
     * Reads each pixel as one whole 8-, 16- or 32-bit value, or as three bytes for 24 bits, and
     * lets a DirectColorModel with the given masks split it into channels. Rows are read in the
     * same orientation as in createIndexedImage. Returns null for other depths.
     */
    private static BufferedImage createDirectImage(int width, int height, byte[] data, int dataOffset, int bpc, int redMask, int greenMask, int blueMask, int alphaMask, int scanWidth) {
        BufferedImage image = null;
        // Handle True color images (stored as little endian!)
        // detect if image contains Alpha component
        boolean hasAlpha = alphaMask != 0;
        int offset = 0;
        int step = 0;
        if (height > 0) {
            // for bottom-left image origin, start from last row and incrementally go upwards
            offset = dataOffset + ((Math.abs(height) - 1) * scanWidth);
            step = -scanWidth;
        } else {
            // for top-left image origin, just use raw data as is
            offset = dataOffset;
            step = scanWidth;
        }
        // An alpha channel is modelled only when alphaMask is non-zero.
        ColorModel cm = hasAlpha ? new DirectColorModel(bpc, redMask, greenMask, blueMask, alphaMask)
                : new DirectColorModel(bpc, redMask, greenMask, blueMask);

        DataBuffer dataBuffer = null;
        // Step between pixels in the source row; for 24 bpp it is 3.
        int bytesPerPixel = bpc / 8;
        if (bpc <= 8) {
            // Raw RGB color (8 bpc)
            byte[] pixeldata = new byte[width * Math.abs(height)];
            int i = 0;
            int current = offset;
            for (int y = 0; y < Math.abs(height); y++) {
                int pos = current;

                for (int x = 0; x < width; x++) {
                    pixeldata[i++] = data[pos];
                    pos += bytesPerPixel;
                }
                current += step;
            }
            dataBuffer = new DataBufferByte(pixeldata, pixeldata.length);
        } else if (bpc == 16) {
            // Raw RGB color (16 bpc)
            short[] pixeldata = new short[width * Math.abs(height)];
            int i = 0;
            int current = offset;
            for (int y = 0; y < Math.abs(height); y++) {
                int pos = current;

                for (int x = 0; x < width; x++) {
                    pixeldata[i++] = BinaryUtils.readShort(data, pos);
                    pos += bytesPerPixel;
                }
                current += step;
            }
            dataBuffer = new DataBufferUShort(pixeldata, pixeldata.length);
        } else if (bpc == 24) {
            // Raw RGB color (24 bpc)
            int[] pixeldata = new int[width * Math.abs(height)];
            int i = 0;
            int current = offset;
            for (int y = 0; y < Math.abs(height); y++) {
                int pos = current;

                for (int x = 0; x < width; x++) {
                    // Bytes B, G, R at pos, pos+1, pos+2 combine into 0x00RRGGBB, which matches
                    // the 8-8-8 masks.
                    pixeldata[i++] = ((data[pos + 2] & 0xFF) << 16) + ((data[pos + 1] & 0xFF) << 8) + (data[pos + 0] & 0xFF);
                    pos += bytesPerPixel;
                }
                current += step;
            }
            dataBuffer = new DataBufferInt(pixeldata, pixeldata.length);
        } else if (bpc == 32) {
            // Raw RGB color (32 bpc)
            int[] pixeldata = new int[width * Math.abs(height)];
            int i = 0;
            int current = offset;
            for (int y = 0; y < Math.abs(height); y++) {
                int pos = current;

                for (int x = 0; x < width; x++) {
                    pixeldata[i++] = BinaryUtils.readInt(data, pos);
                    pos += bytesPerPixel;
                }
                current += step;
            }
            dataBuffer = new DataBufferInt(pixeldata, pixeldata.length);
        }

        // Reached when bpc is none of 8 or less, 16, 24 or 32.
        if (dataBuffer == null) {
            // unsupported bit depth
            return image;
        }

        WritableRaster raster = WritableRaster.createWritableRaster(cm.createCompatibleSampleModel(width, Math.abs(height)), dataBuffer, null);
        return new BufferedImage(cm, raster, false, null);
    }

    @Override
    public boolean equals(Object obj) {
        // Two instances are equal when they have the same length and the same first length bytes
        // of data.
        if (obj == null || !(obj instanceof BmpImage)) {
            return false;
        }

        BmpImage that = (BmpImage) obj;

        // compare lengths first
        if (length != that.length) {
            return false;
        }

        // Reads that.data over this length; both arrays must hold at least that many bytes.
        for (int i = 0; i < length; i++) {
            if (data[i] != that.data[i]) {
                return false;
            }
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Hash over the first length bytes using 31 * h + byte. A result of exactly 0 cannot be
        // cached, so it is computed again on each call.
        if (hash == 0) {
            int h = 0;
            for (int i = 0; i < length; i++) {
                h = (31 * h) + data[i];
            }
            hash = h;
        }
        return hash;
    }

    /**
     * Decodes data on first use and keeps the result. Exceptions are swallowed, so the method
     * returns null when neither decoder succeeds.
     */
    public BufferedImage getImage() {
        if (image == null) {
            try {
                // ImageIO is tried first; decodeImage runs only when ImageIO fails or returns
                // null.
                image = ImageIO.read(new ByteArrayInputStream(data));

            } catch (Exception e) {
            }
            if (image == null) {
                try {
                    image = decodeImage(data);
                } catch (Exception e) {

                }
            }
        }
        return image;
    }

    /**
     * Replaces only the cached picture: data, length and hash stay as they were, so equals and
     * hashCode are not affected.
     */
    public void setImage(BufferedImage bitmap) {
        image = bitmap;
    }

}
