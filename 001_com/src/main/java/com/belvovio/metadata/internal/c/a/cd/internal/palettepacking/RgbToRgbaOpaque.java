/*
 * Copies red, green, blue triplets unchanged into four-byte pixels with alpha set to 0xFF, reading
 * source rows lineSize bytes apart and writing destination rows stride bytes apart.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.palettepacking;

class RgbToRgbaOpaque extends PixelConverter {
    /** Three channels R, G & B */
    private static final int CHANNEL_COUNT = 3;

    @Override
    protected void convertRow(final byte[] src, final int srcOffset, final int dstBitsPerPixel, final int width, final int y, final byte[] dest, final int destIndex, final int stride) {
        for (int row = 0; row < y; row++) {
            int rowStart = srcOffset + (lineSize * row);
            int destPtr = row * stride + destIndex;
            for (int col = 0; col < width; col++) {
                // Each pixel's position is recomputed from its column rather than carried forward,
                // three bytes per column.
                int pointer = rowStart + col * CHANNEL_COUNT;
                byte r = src[pointer++];
                byte g = src[pointer++];
                byte b = src[pointer];
                dest[destPtr++] = r;
                dest[destPtr++] = g;
                dest[destPtr++] = b;
                // Use full alpha.
                dest[destPtr++] = (byte) 0xFF;
            }
        }
    }
}
