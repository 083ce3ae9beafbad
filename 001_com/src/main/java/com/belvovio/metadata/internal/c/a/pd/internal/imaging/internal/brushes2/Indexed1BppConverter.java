/*
 * Expands a 1-bit-per-pixel image into the pixel format of sourceImage and writes the result into
 * a caller-supplied buffer. Source rows are packed back to back, and the lowest bit of each byte
 * is the first pixel. The constructor converts white and black into the target format once and
 * caches them in packedPalette. If those two collide, it uses the palette's first and last entries
 * instead. For formats up to 32 bits, copyPixels splices cached bit patterns into the buffer at
 * any bit offset; for CMYK and CMYKA above 32 bits, copyPixelsPerChannel copies whole channel
 * bytes pixel by pixel.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes2;

import com.belvovio.metadata.internal.shaded.libs.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.shaded.libs.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.shaded.libs.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ArgbColorUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3.PixelConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3.PixelConverterRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3.RgbToCmykConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RawDataSettings2;

class Indexed1BppConverter {
    /**
     * Entry b has only bit b set, so it isolates the b-th pixel of a source byte.
     */
    private static final byte[] bitMasks = new byte[]{1, 2, 4, 8, 16, 32, 64, (byte) 0x80};

    private final int bitsPerPixel;
    /**
     * Either 256 entries, one per source byte value, each holding that byte's eight pixels packed
     * in target format; or two per-channel pixels, where index 0 is white and index 1 is black.
     */
    private final byte[][] packedPalette;
    private final byte[] indexData;
    /**
     * Also the bit count of one source row, because source rows carry no padding.
     */
    private final int sourceWidth;
    private final RawDataSettings2 sourceImage;
    /**
     * Stride of the target buffer in bytes.
     */
    private final int lineSize;

    Indexed1BppConverter(byte alpha, byte[] bw1BppIndexedImage, Rectangle2 sourceRectangle, RawDataSettings2 sourceImage, Object imageModifying) {
        // An empty array is rejected the same way as null.
        if (bw1BppIndexedImage == null || bw1BppIndexedImage.length == 0) {
            throw new ArgumentNullException("bw1BppIndexedImage");
        }

        this.lineSize = sourceImage.getLineSize();

        // the first palette index produces white color
        PixelFormat2 pixelFormat = sourceImage.getPixelDataFormat();
        this.bitsPerPixel = pixelFormat.getBitsPerPixel();
        // convertEndpointColors throws above 32 bits, so deep CMYK gets whole per-channel pixels
        // instead of a bit-packed table.
        if ((PixelFormat2.op_Equality(pixelFormat, PixelFormat2.getCmyk()) || PixelFormat2.op_Equality(pixelFormat, PixelFormat2.getCmyka())) && pixelFormat.getBitsPerPixel() > 32) {
            this.packedPalette = buildPackedEndpoints(
                ArgbColorUtils.getWhiteArgb(), ArgbColorUtils.getBlackArgb(),
                alpha, sourceImage, imageModifying);
        } else {
            this.packedPalette = buildLookupTable(
                findPaletteEndpoints(alpha, sourceImage, imageModifying), this.bitsPerPixel);
        }

        this.indexData = bw1BppIndexedImage;
        this.sourceWidth = sourceRectangle.getWidth();
        this.sourceImage = sourceImage;
    }


    /**
     * Returns the target-format values for source bit 0 and bit 1, which are white and black when
     * they differ. When they differ only after the palette retry, the values are for the palette's
     * first and last entries.
     */
    static int[] findPaletteEndpoints(byte alpha, RawDataSettings2 sourceImage, Object imageModifying) {
        int whiteArgb = ArgbColorUtils.getWhiteArgb();
        int blackArgb = ArgbColorUtils.getBlackArgb();
        Palette palette = sourceImage.getColorPalette();

        int[] endPoints = convertEndpointColors(whiteArgb, blackArgb, palette, alpha, sourceImage, imageModifying);

        if (endPoints[0] == endPoints[1] && palette != null) {
            // palette does not have enough color entries. Maybe, black and white colors are not stored as two primary palette entries
            endPoints = convertEndpointColors(
                palette.getArgb32Color(0), palette.getArgb32Color(palette.getEntriesCount() - 1),
                palette, alpha, sourceImage, imageModifying);
        }

        // Equal endpoints would make 0 and 1 bits indistinguishable in the output.
        if (endPoints[0] == endPoints[1]) {
            throw new ArgumentException("Palette does not have enough color entries", "palette");
        }

        return endPoints;
    }

    //region private BitBlt Implementation
    private void copyPixelsPerChannel(Rectangle2 targetBounds, byte[] buffer, Rectangle2 originalBounds) {
        // Only the overlap of the requested and original bounds is written.
        Rectangle2 resultingBounds = Rectangle2.intersect(targetBounds, originalBounds);

        byte[] sourceData = this.indexData;
        int channels = sourceImage.getPixelDataFormat().getChannelsCount();

        // i indexes source bytes and yi the bit inside one. Both start at the first byte of
        // indexData, and yi is not reset per row, so rows are read as one continuous bit stream.
        int i = 0;
        int k = 0;
        int yi = 0;

        int sourceStride = sourceImage.getLineSize();
        // Skips the rest of the stride after each row. Example: stride 100 with 20 four-channel
        // pixels writes 80 bytes, then skips 20.
        int lineDelta = sourceStride - (resultingBounds.getWidth() * channels);

        for (int y = 0; y < resultingBounds.getHeight(); y++) {
            for (int x = 0; x < resultingBounds.getWidth(); x++, yi++) {
                if (yi == 8) {
                    i++;
                    yi = 0;
                }

                // Takes bit yi, lowest first, giving 0 for white or 1 for black.
                int index = (sourceData[i] & 0xff) >> yi & 0x01;

                byte[] pixelBits = packedPalette[index & 0xff];
                for (int l = 0; l < channels; l++) {
                    buffer[k++] = pixelBits[l];
                }
            }

            k += lineDelta;
        }
    }

    void copyPixels(Rectangle2 targetBounds, byte[] buffer, Rectangle2 originalBounds) {
        if ((PixelFormat2.op_Equality(sourceImage.getPixelDataFormat(), PixelFormat2.getCmyk()) || PixelFormat2.op_Equality(sourceImage.getPixelDataFormat(), PixelFormat2.getCmyka())) && sourceImage.getPixelDataFormat().getBitsPerPixel() > 32) {
            copyPixelsPerChannel(targetBounds, buffer, originalBounds);
            return;
        }

        Rectangle2 resultingBounds = Rectangle2.intersect(targetBounds, originalBounds);

        // Bit offset of the copy's left edge from originalBounds. With 4 bits per pixel and a left
        // offset of 3, this is 12 bits, so bufferIndex starts 1 byte into the row.
        int startBitIndex = ((resultingBounds.getLeft() - originalBounds.getLeft()) * bitsPerPixel);
        // Number of leading bits of the first target byte that belong to pixels left of the copy
        // and must be kept.
        int startBit = (resultingBounds.getLeft() * bitsPerPixel) % 8;
        int nextLine = resultingBounds.getTop() - originalBounds.getTop();
        int bufferIndex = ((nextLine * lineSize) + startBitIndex / 8);
        // Absolute bit index into indexData, since each pixel is one bit and each row is
        // sourceWidth bits.
        int sourceBitX = resultingBounds.getTop() * this.sourceWidth + resultingBounds.getLeft();

        for (int y = 0; y < resultingBounds.getHeight(); y++) {
            int sourceBitMod = sourceBitX % 8;
            int sourceBytePosition = sourceBitX / 8;

            int num = resultingBounds.getWidth();
            // The first source byte may be entered mid-way. With sourceBitMod 5, only 3 pixels
            // come from it.
            int width = MathUtils.min(8 - sourceBitMod, num);
            // Skipped pixels occupy sourceBitMod*bitsPerPixel bits at the start of the table
            // entry. For mod 5 at 4 bpp, that is 20 bits, giving byteX 2 and bitX 4.
            int bitX = sourceBitMod * this.bitsPerPixel;
            int byteX = bitX / 8;
            bitX %= 8;

            int bufferPos;
            int bitI;
            int nonCompleteBits;

            bufferPos = bufferIndex;

            bitI = 0;
            nonCompleteBits = 0;
            if (startBit != 0) {
                // do partial copy of first byte
                nonCompleteBits = ((byte) (buffer[bufferPos] & 0xff & ~((256 >> startBit) - 1)) & 0xff) << 24;
                bitI = startBit;
            }

            while (width > 0) {
                byte[] pixelBits = packedPalette[this.indexData[sourceBytePosition] & 0xff];

                // Shift that puts the next byte right after the bitI bits already filled.
                int si1 = 24 - bitI;
                // Bits still needed from this table entry.
                int data = width * this.bitsPerPixel;

                do {
                    // The byte cast discards the bitX leading bits that belong to skipped pixels.
                    nonCompleteBits |= ((byte) ((pixelBits[byteX++] & 0xff) << bitX) & 0xff) << si1;
                    bitI += 8 - bitX;
                    si1 = 24 - bitI;
                    data -= 8 - bitX;
                    bitX = 0;

                    // A negative data is the excess taken from the last byte, so bitI is pulled
                    // back. Example: 12 bits needed from byte-aligned data leaves -4 after the
                    // second byte, and bitI drops by 4.
                    if (data < 0) {
                        bitI += data;
                    }

                    // Flushes whole bytes when another byte would not fit or the entry is done,
                    // leaving fewer than 8 bits pending.
                    if (bitI > 24 || data <= 0) {
                        // do byte copy
                        while (bitI >= 8) {
                            buffer[bufferPos++] = (byte) (nonCompleteBits >> 24);
                            nonCompleteBits <<= 8;
                            bitI -= 8;
                            si1 = 24 - bitI;
                        }
                    }
                } while (data > 0);

                // Later source bytes start at their first pixel, so byteX resets and each supplies
                // up to 8 pixels.
                num -= width;
                byteX = 0;
                sourceBytePosition++;
                width = MathUtils.min(8, num);
            }

            // append the tail, keeping the low bits of the existing byte
            if (bitI > 0) {
                byte mask = buffer[bufferPos];
                // Low bits of the existing byte to keep. With bitI 3, rest is 0x1F: the top 3 bits
                // come from the accumulator and the low 5 stay.
                int rest = (1 << (8 - bitI)) - 1;
                buffer[bufferPos] = (byte) ((byte) (mask & 0xff & rest) & 0xff | nonCompleteBits >> 24 & ~rest);
            }

            // update the pointers
            bufferIndex += lineSize;
            // The source moves one row of bits and the target one stride of bytes.
            sourceBitX += sourceWidth;
        }
    }
    //endregion

    //region Palette Generation
    private static byte[][] buildLookupTable(int[] endpoints, int bitsPerPixel) {
        // Each entry holds the eight pixels of one source byte, bitsPerPixel bytes in total (8
        // pixels × bits ÷ 8). For example, 4 bpp gives 4 bytes.
        byte[][] table = new byte[256][];
        int packedLineSize = (8 * bitsPerPixel + 7) / 8;
        for (int x = 0; x < 256; x++) {
            table[x] = new byte[packedLineSize];
            int offset = 0;
            int q = 0;
            int t = 0;
            for (int b = 0; b < 8; b++) {
                // Pixel b uses endpoint 0 or 1 and is placed most significant first. For x=1 at 4
                // bpp, byte 0 becomes endpoints[1]<<4 | endpoints[0]. An endpoint wider than
                // bitsPerPixel would overlap the previous pixel.
                t |= endpoints[(x & (bitMasks[b] & 0xff)) >> b] << (32 - bitsPerPixel - offset);
                offset += bitsPerPixel;
                // Emits each completed byte from the top of t.
                while (offset >= 8) {
                    table[x][q++] = (byte) (t >> 24);
                    offset -= 8;
                    t <<= 8;
                }
            }
            if (offset > 0) {
                table[x][q] = (byte) (t >> 24);
            }
        }

        return table;
    }

    /**
     * Runs both colors through the registered converter for the target format, so palette matching
     * and dithering apply. Each result is returned as an integer holding just bitsPerPixel bits.
     */
    private static int[] convertEndpointColors(int color1, int color2, Palette palette, byte alpha, RawDataSettings2 sourceImage, Object imageModifying) {
        // convert colors to target image format
        int bitsPerPixel = sourceImage.getPixelDataFormat().getBitsPerPixel();
        if (bitsPerPixel > 32) {
            throw new NotImplementedException("The images with more than 32 bits per pixel are not supported.");
        }

        PixelFormat2 argb32 = PixelFormat2.getRgb32Bpp();

        // Two 4-byte source pixels: bits 16–23, 8–15 and 0–7 of each color, then alpha.
        byte[] initialColors = new byte[8];
        initialColors[0] = (byte) (color1 >> 16 & 0xff);
        initialColors[1] = (byte) (color1 >> 8 & 0xff);
        initialColors[2] = (byte) (color1 & 0xff);
        initialColors[3] = alpha;
        initialColors[4] = (byte) (color2 >> 16 & 0xff);
        initialColors[5] = (byte) (color2 >> 8 & 0xff);
        initialColors[6] = (byte) (color2 & 0xff);
        initialColors[7] = alpha;

        Rectangle2 targetRectangle = new Rectangle2(0, 0, 1, 1);
        PixelConverter converter = PixelConverterRegistry.convert(
            1, 1, 4, null,
            argb32, targetRectangle,
            palette, sourceImage.getPixelDataFormat(), 4, sourceImage.getDitheringMethod(), sourceImage.getIndexedColorConverter(), sourceImage.getCustomColorConverter(), sourceImage.getFallbackIndex(), imageModifying);

        int bytesPerPixel = (bitsPerPixel + 7) / 8;

        byte[] colors = new byte[bytesPerPixel * 2];

        // Each call must yield exactly one target pixel's bytes; anything else is rejected.
        if (converter.convert(targetRectangle, initialColors, 0, colors, 0) != bytesPerPixel) {
            throw new ArgumentException("Cannot convert to destination file format.");
        }
        if (converter.convert(targetRectangle, initialColors, 4, colors, bytesPerPixel) != bytesPerPixel) {
            throw new ArgumentException("Cannot convert to destination file format.");
        }

        int[] endPoints = new int[2];
        // Sub-byte formats store the value in the high bits. At 4 bpp, one byte is read and
        // shifted right by 4; at 24 bpp, no shift is applied.
        int firstByteShift = 8 - bitsPerPixel % 8;
        if (firstByteShift == 8) {
            firstByteShift = 0;
        }

        for (int i = 0; i < 2; i++) {
            int fullColor = 0;
            for (int j = 0; j < bytesPerPixel; j++) {
                // Bytes are assembled most significant first.
                fullColor = fullColor << 8 | (colors[i * bytesPerPixel + j] & 0xff);
            }

            endPoints[i] = fullColor >> firstByteShift;
        }

        return endPoints;
    }

    static byte[][] buildPackedEndpoints(int color1, int color2, byte alpha, RawDataSettings2 sourceImage, Object imageModifying) {
        PixelFormat2 sourceFormat = sourceImage.getPixelDataFormat();

        byte[] sourceColors = new byte[6];
        sourceColors[0] = (byte) (color1 >> 16 & 0xff);
        sourceColors[1] = (byte) (color1 >> 8 & 0xff);
        sourceColors[2] = (byte) (color1 & 0xff);
        sourceColors[3] = (byte) (color2 >> 16 & 0xff);
        sourceColors[4] = (byte) (color2 >> 8 & 0xff);
        sourceColors[5] = (byte) (color2 & 0xff);

        byte[] colors;
        // Converts both colors in one 2×1 RGB24 pass to CMYK, producing 4 bytes per pixel in
        // colors.
        if (PixelFormat2.op_Equality(sourceFormat, PixelFormat2.getCmyk()) || PixelFormat2.op_Equality(sourceFormat, PixelFormat2.getCmyka())) {
            PixelFormat2 rgb = PixelFormat2.getRgb24Bpp();
            Rectangle2 targetRectangle = new Rectangle2(0, 0, 2, 1);
            PixelConverter converter = new RgbToCmykConverter();
            converter.initialize(
                2, 1, 6, null, rgb, targetRectangle,
                null, PixelFormat2.getCmyk(), 8, sourceImage.getDitheringMethod(), null, null, 0, imageModifying);

            colors = new byte[8];
            converter.convert(targetRectangle, sourceColors, 0, colors, 0);
        } else {
            colors = sourceColors;
        }

        byte[] color0, color1Buf;
        // CMYKA appends alpha as a fifth byte. Both results are whole pixels, indexed by source
        // bit value in copyPixelsPerChannel.
        if (PixelFormat2.op_Equality(sourceFormat, PixelFormat2.getCmyka())) {
            color0 = new byte[5];
            color0[0] = colors[0];
            color0[1] = colors[1];
            color0[2] = colors[2];
            color0[3] = colors[3];
            color0[4] = alpha;

            color1Buf = new byte[5];
            color1Buf[0] = colors[4];
            color1Buf[1] = colors[5];
            color1Buf[2] = colors[6];
            color1Buf[3] = colors[7];
            color1Buf[4] = alpha;
        } else {
            color0 = new byte[4];
            color0[0] = colors[0];
            color0[1] = colors[1];
            color0[2] = colors[2];
            color0[3] = colors[3];

            color1Buf = new byte[4];
            color1Buf[0] = colors[4];
            color1Buf[1] = colors[5];
            color1Buf[2] = colors[6];
            color1Buf[3] = colors[7];
        }

        return new byte[][]{color0, color1Buf};
    }
    //endregion
}
