/*
 * Builds a 256-row table for the palette lookup base class. Each row corresponds to one possible
 * source byte. It holds, in order, four bytes (R, G, B, alpha) for every pixel index packed in
 * that byte, with each color taken from colorTable.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.color.Palette;

/**
 * Lookup table converter that is generated at runtime.
 */
class LookupTableBuilder extends PaletteLookupConverter {

    public LookupTableBuilder(int sourceLineSize, int destLineSize, int destLastLineByte, PixelFormat2 targetFormat, Rectangle2 destBounds, PixelFormat2 sourceFormat, int sourceLastLineByte, Palette palette) {
        super(sourceLineSize, destLineSize, destLastLineByte, targetFormat, destBounds.copy(), sourceFormat, sourceLastLineByte, palette);
    }

    @Override
    protected byte[][] buildLookup(int[] colorTable) {
        byte[][] result = new byte[256][];
        // Every row has bytesPerGroup * pixelsPerByte bytes, and each pixel writes four of them.
        // The row must therefore hold at least 4 * pixelsPerByte bytes.
        int len = bytesPerGroup * pixelsPerByte;
        for (int needIndex = 0; needIndex < 256; ++needIndex) {
            result[needIndex] = new byte[len];
            int tablePos = 0;
            for (int i = 0; i < pixelsPerByte; ++i) {
                // The first pixel sits in the top bits. With 2 bits per index, the shifts are 6,
                // 4, 2 and 0, so the byte 0xE4 yields indices 3, 2, 1 and 0.
                int index = (needIndex >> (8 - (i + 1) * srcComponentCount)) & maxIndex;
                int argb = colorTable[index];

                // Sign extension from the shift does not matter, because the cast to byte keeps
                // only the low 8 bits, which are the top byte of argb.
                byte alpha = (byte) (argb >> 24);
                byte r = (byte) ((argb >> 16) & 0xFF);
                byte g = (byte) ((argb >> 8) & 0xFF);
                byte b = (byte) (argb & 0xFF);

                // The output order is R, G, B, alpha, which differs from the A, R, G, B order
                // inside the int.
                result[needIndex][tablePos++] = r;
                result[needIndex][tablePos++] = g;
                result[needIndex][tablePos++] = b;
                result[needIndex][tablePos++] = alpha;
            }

        }
        return result;
    }
}
