/*
 * Reads and writes uncompressed BMP images held in byte arrays. Decoding expects the 12-byte core
 * header right after the 14-byte file header, so width, height and bit count sit at bytes 18, 20
 * and 24, and pixel data begins at byte 26. decodeWithMapping reads the bit count there and routes
 * to the 24-bit or the indexed decoder, optionally recolouring through a ColorSubstitutor. Decoded
 * pixels are ARGB ints, top row first, and the size comes back through one-element arrays. The
 * header builders emit core, 40-byte and 108-byte info headers with the little-endian helpers,
 * which advance a shared one-element position array.
 */
package com.belvovio.metadata.internal.c.a.i.internal.bitmap;

import com.belvovio.metadata.internal.streams2.ArgbPalette;
import com.belvovio.metadata.internal.streams2.ColorMap;
import com.belvovio.metadata.internal.streams2.PaletteFactory;
import com.belvovio.metadata.internal.vendor.core.imaging.internal.arrays.EmptyInts;
import com.belvovio.metadata.internal.vendor.core.imaging.internal.binary.BinaryReader;
import com.belvovio.metadata.internal.vendor.core.imaging.internal.colors.ColorSubstitutor;
import com.belvovio.metadata.internal.vendor.core.imaging.internal.conversion.ByteArrayReader;
import com.belvovio.metadata.internal.vendor.core.imaging.system.io.ByteStream;

import java.util.Arrays;

public final class BmpCodec {

    /**
     * Any count other than 1, 4, 8, 16 or 24 becomes 32, so 2 or 0 also yields 32; the header
     * builders use this for their bit-count field.
     */
    public static short normalizeBitCount(int bitsPerPixel) {
        switch (bitsPerPixel) {
            case 1:
                return 1;
            case 4:
                return 4;
            case 8:
                return 8;
            case 16:
                return 16;
            case 24:
                return 24;
            default:
                return 32;
        }
    }

    /**
     * Accepts only core-header images: header size 12, one plane, bit count 1, 4, 8 or 24, and a
     * stored file size equal to the stream length minus the data offset. For output of
     * createCoreHeader that comparison holds when the bytes after header and palette number
     * exactly dataSize.
     */
    public static boolean isValidBmp(byte[] data) {
        ByteStream byteStream = new ByteStream(data);
        try {
            BinaryReader binaryReader = new BinaryReader(byteStream);
            try {
                BmpFileHeader bmpFileHeader = new BmpFileHeader();
                bmpFileHeader.setSignature(binaryReader.readInt16());
                bmpFileHeader.setFileSize(binaryReader.readInt32());
                bmpFileHeader.setReserved1(binaryReader.readInt16());
                bmpFileHeader.setReserved2(binaryReader.readInt16());
                bmpFileHeader.setDataOffset(binaryReader.readInt32());
                int headerSize = binaryReader.readInt32();
                // width and height are read but not checked
                binaryReader.readInt16();
                binaryReader.readInt16();
                short planes = binaryReader.readInt16();
                short bitsPerPixel = binaryReader.readInt16();
                return headerSize == 12
                        && planes == 1
                        && (byteStream.getLength() - bmpFileHeader.getDataOffset()) == bmpFileHeader.getFileSize()
                        && (bitsPerPixel == 1 || bitsPerPixel == 4 || bitsPerPixel == 8 || bitsPerPixel == 24);
            } finally {
                // Both disposals sit in finally blocks, so the reader and then the stream are
                // released even when a read throws on short data.
                binaryReader.dispose();
            }
        } finally {
            byteStream.dispose();
        }
    }

    /**
     * Decodes a 24-bit core-header image; a bit count other than 24 or a negative dimension
     * returns the shared empty array and leaves both outputs unwritten.
     */
    public static int[] decodeRgb24(byte[] data, int[] widthOut, int[] heightOut) {
        // core (12-byte) header layout: width at 18, height at 20, bit count at 24
        int offset = 18;
        short width = ByteArrayReader.INSTANCE.toInt16(data, offset);
        offset += 2;
        short height = ByteArrayReader.INSTANCE.toInt16(data, offset);
        // Adding 4 skips the height and the two-byte plane count that sits before the bit count.
        offset += 4;
        short bitsPerPixel = ByteArrayReader.INSTANCE.toInt16(data, offset);
        offset += 2;

        if (bitsPerPixel != 24 || width < 0 || height < 0) {
            return EmptyInts.EMPTY;
        }

        // A zero width or height gives an empty array while the size is still reported.
        int[] pixels = new int[width * height];
        // Each row holds 3 * width bytes padded to a multiple of four, and that padding equals
        // width % 4: width 5 gives 15 bytes plus 1, width 6 gives 18 plus 2, width 7 gives 21 plus
        // 3.
        int padding = width % 4;
        int sourceRow = 0;

        // Stops early when the data runs out; output rows never reached stay 0.
        while (sourceRow < height && offset < data.length) {
            // Rows are stored bottom-up, so source row 0 fills the last output row: height 4 and
            // width 5 give start index 15.
            int t = (height - sourceRow - 1) * width;

            // The offset + 2 bound keeps all three colour bytes inside the array; a truncated
            // pixel ends the row.
            for (int srcCol = 0; srcCol < width && offset + 2 < data.length; ++srcCol) {
                int b = data[offset] & 0xFF;
                int g = data[offset + 1] & 0xFF;
                int r = data[offset + 2] & 0xFF;
                // Alpha is forced to 0xFF. The first stored byte is blue and goes into the lowest
                // byte of the ARGB value.
                pixels[t] = 0xFF << 24 | r << 16 | g << 8 | b;
                offset += 3;
                ++t;
            }

            offset += padding;
            ++sourceRow;
        }

        widthOut[0] = width;
        heightOut[0] = height;
        return pixels;
    }

    /**
     * Decodes a 1-, 4- or 8-bit core-header image by looking each index up in map, reading pixel
     * data from byte 26 with no palette skipped. Negative dimensions return the empty array; any
     * other bit count returns a zero-filled array with the size still reported.
     */
    public static int[] decodeIndexed(byte[] data, ColorMap map, int[] widthOut, int[] heightOut) {
        int offset = 18;
        short width = ByteArrayReader.INSTANCE.toInt16(data, offset);
        offset += 2;
        short height = ByteArrayReader.INSTANCE.toInt16(data, offset);
        offset += 4;
        short bitsPerPixel = ByteArrayReader.INSTANCE.toInt16(data, offset);
        offset += 2;

        if (width < 0 || height < 0) {
            return EmptyInts.EMPTY;
        }

        int[] pixels = new int[width * height];
        int dataOffset = offset;
        int row;
        int t;

        if (bitsPerPixel == 1) {
            // Padding after the packed row: width 20 needs 3 bytes, so (4 - 3 % 4) % 4 = 1; the
            // outer % 4 turns a full 4 into 0 for rows already aligned.
            int rowStride = (4 - (width + 7) / 8 % 4) % 4;
            row = 0;

            while (row < height && dataOffset < data.length) {
                t = (height - row - 1) * width;

                for (int col = 0; col < width && dataOffset < data.length; col += 8) {
                    byte value = data[dataOffset];
                    // The most significant bit is the leftmost pixel; the col + bit bound stops
                    // inside a partly used last byte, so width 10 takes only 2 bits of the second
                    // byte.
                    for (int bit = 0; bit < 8 && col + bit < width; ++bit) {
                        pixels[t + bit] = map.getArgb32Color(value >> (7 - bit) & 1);
                    }
                    // Advances by a whole byte's worth of pixels even past the row end; the inner
                    // bound prevents writes there.
                    t += 8;
                    ++dataOffset;
                }

                dataOffset += rowStride;
                ++row;
            }
        } else if (bitsPerPixel == 4) {
            // Each row packs two pixels per byte, (width + 1) / 2 bytes: width 5 gives 3 bytes and
            // 1 padding byte.
            int rowStride = (4 - (width + 1) / 2 % 4) % 4;
            row = 0;

            while (row < height && dataOffset < data.length) {
                t = (height - row - 1) * width;

                for (int col = 0; col < width && dataOffset < data.length; col += 2) {
                    byte value = data[dataOffset];
                    int p0 = (value & 0x0F);
                    // Masking after the shift drops the sign bits a byte carries when widened.
                    int p1 = (value >> 4) & 0x0F;
                    // The high nibble is the left pixel; for an odd width the low nibble of the
                    // last byte is skipped.
                    pixels[t] = map.getArgb32Color(p1);
                    if (col + 1 < width) {
                        pixels[t + 1] = map.getArgb32Color(p0);
                    }
                    t += 2;
                    ++dataOffset;
                }

                dataOffset += rowStride;
                ++row;
            }
        } else if (bitsPerPixel == 8) {
            // One byte per pixel, so padding is the distance from width to the next multiple of
            // four: width 6 gives 2.
            int rowStride = (4 - width % 4) % 4;
            row = 0;

            while (row < height && dataOffset < data.length) {
                t = (height - row - 1) * width;

                for (int col = 0; col < width && dataOffset < data.length; ++col) {
                    // & 0xFF keeps indices 128 to 255 from turning negative.
                    int idx = data[dataOffset] & 0xFF;
                    pixels[t] = map.getArgb32Color(idx);
                    ++t;
                    ++dataOffset;
                }

                dataOffset += rowStride;
                ++row;
            }
        }

        widthOut[0] = width;
        heightOut[0] = height;
        return pixels;
    }

    /**
     * Writes value little-endian at offset[0] and advances offset[0] by 4, so successive calls
     * fill consecutive fields.
     */
    public static void writeInt(byte[] data, int[] offset, int value) {
        data[offset[0]++] = (byte) value;
        data[offset[0]++] = (byte) (value >> 8);
        data[offset[0]++] = (byte) (value >> 16);
        data[offset[0]++] = (byte) (value >> 24);
    }

    public static void writeShort(byte[] data, int[] offset, short value) {
        data[offset[0]++] = (byte) value;
        data[offset[0]++] = (byte) (value >> 8);
    }

    /**
     * Reads the bit count at byte 24, then decodes: counts above 16 go to decodeRgb24, which
     * yields pixels only for exactly 24; 1, 4 and 8 use a default palette; any other count returns
     * the empty array without setting the outputs.
     */
    public static int[] decodeWithMapping(byte[] data, ColorSubstitutor mapping, int[] widthOut, int[] heightOut) {
        short bitsPerPixel = 0;
        ByteStream byteStream = new ByteStream(data);

        try {
            BinaryReader binaryReader = new BinaryReader(byteStream);

            try {
                // The stream and reader are released before decoding, which works on the raw
                // array.
                byteStream.setPosition(24L);
                bitsPerPixel = binaryReader.readInt16();
            } finally {
                binaryReader.dispose();
            }
        } finally {
            byteStream.dispose();
        }

        if (bitsPerPixel > 16) {
            int[] pixels = decodeRgb24(data, widthOut, heightOut);

            if (pixels.length > 0 && mapping != null) {
                // One-element slot filled by trySubstitute; pixels it declines keep their colour.
                int[] substitute = {0};
                for (int index = 0; index < pixels.length; ++index) {
                    if (mapping.trySubstitute(pixels[index], substitute)) {
                        pixels[index] = substitute[0];
                    }
                }
            }

            return pixels;
        }

        ColorMap colors;
        switch (bitsPerPixel) {
            case 1:
                colors = PaletteFactory.default1BitPalette();
                break;
            case 4:
                colors = PaletteFactory.default4BitPalette();
                break;
            case 8:
                colors = PaletteFactory.default8BitPalette();
                break;
            default:
                return EmptyInts.EMPTY;
        }

        // Substitutes palette entries once instead of every pixel, then wraps them in a new
        // palette so each index resolves to the mapped colour.
        if (mapping != null) {
            int[] palette = colors.getArgb32Entries();
            int[] substitute = {0};

            for (int i = 0; i < palette.length; ++i) {
                if (mapping.trySubstitute(palette[i], substitute)) {
                    palette[i] = substitute[0];
                }
            }

            colors = new ArgbPalette(palette);
        }

        return decodeIndexed(data, colors, widthOut, heightOut);
    }

    /**
     * Builds the 14-byte file header plus the 40-byte info header; the stored file size is 54 plus
     * dataSize, and the data offset is 54 plus the palette length, a null palette counting as 0.
     */
    public static byte[] createDibHeader(int width, int height, int bitsPerPixel, byte[] palette, long dataSize) {
        short actualBitsPerPixel = normalizeBitCount(bitsPerPixel);
        int safePaletteLength = (palette != null) ? palette.length : 0;
        byte[] header = new byte[54];

        BmpFileHeader bmpFileHeader = new BmpFileHeader();
        bmpFileHeader.setFileSize(54 + (int) dataSize);
        bmpFileHeader.setDataOffset(54 + safePaletteLength);

        int[] position = {0};
        bmpFileHeader.serialize(header, position);
        // Info fields in order: size 40, width, height, one plane, bit count, compression 0, image
        // size, two resolution values of 1, and zero for both colour counts, filling exactly 40
        // bytes.
        writeInt(header, position, 40);
        writeInt(header, position, width);
        writeInt(header, position, height);
        writeShort(header, position, (short) 1);
        writeShort(header, position, actualBitsPerPixel);
        writeInt(header, position, 0);
        writeInt(header, position, (int) dataSize);
        writeInt(header, position, 1);
        writeInt(header, position, 1);
        writeInt(header, position, 0);
        writeInt(header, position, 0);
        return header;
    }

    /**
     * Builds the 26-byte file plus core header the decoders read; here the file size field holds
     * dataSize alone, which is what isValidBmp compares with stream length minus data offset.
     */
    public static byte[] createCoreHeader(short width, short height, int bitsPerPixel, byte[] palette, long dataSize) {
        short actualBitsPerPixel = normalizeBitCount(bitsPerPixel);
        int safePaletteLength = (palette != null) ? palette.length : 0;
        byte[] header = new byte[26];

        BmpFileHeader bmpFileHeader = new BmpFileHeader();
        bmpFileHeader.setFileSize((int) dataSize);
        bmpFileHeader.setDataOffset(26 + safePaletteLength);

        int[] position = {0};
        bmpFileHeader.serialize(header, position);
        // Core header: size 12, 16-bit width and height, one plane and the bit count, ending
        // exactly at byte 26.
        writeInt(header, position, 12);
        writeShort(header, position, width);
        writeShort(header, position, height);
        writeShort(header, position, (short) 1);
        writeShort(header, position, actualBitsPerPixel);
        return header;
    }

    /**
     * Builds a 122-byte header for 32-bit pixels: a 14-byte file header whose data offset points
     * just past the header, then a 108-byte info header with compression 3.
     */
    public static byte[] createV4Header(int width, int height, long dataSize) {
        byte[] header = new byte[122];
        int[] offset = {0};
        // The signature goes in as raw bytes; the zero int that follows covers both reserved
        // shorts.
        writeBytes(header, offset, new byte[]{66, 77});
        writeInt(header, offset, (int) dataSize + 122);
        writeInt(header, offset, 0);
        writeInt(header, offset, 122);
        writeInt(header, offset, 108);
        writeInt(header, offset, width);
        writeInt(header, offset, height);
        writeShort(header, offset, (short) 1);
        writeShort(header, offset, (short) 32);
        writeInt(header, offset, 3);
        writeInt(header, offset, 0);
        writeInt(header, offset, 96);
        writeInt(header, offset, 96);
        writeInt(header, offset, 0);
        writeInt(header, offset, 0);
        // Channel masks red 0x00FF0000, green 0x0000FF00, blue 0x000000FF and alpha 0xFF000000,
        // followed by the colour-space field.
        writeInt(header, offset, 16711680);
        writeInt(header, offset, 65280);
        writeInt(header, offset, 255);
        writeInt(header, offset, -16777216);
        writeInt(header, offset, 1466527264);

        // The remaining 48 bytes of the info header stay zero, bringing the total to 122.
        java.util.Arrays.fill(header, offset[0], offset[0] + 48, (byte) 0);
        return header;
    }

    /**
     * Copies values verbatim and advances the cursor by their length.
     */
    public static void writeBytes(byte[] data, int[] offset, byte[] values) {
        for (byte value : values) {
            data[offset[0]++] = value;
        }
    }
}
