/*
 * Packs red, green, blue triplets into 16-bit values with five bits per channel: red in bits 0 to
 * 4, green in 5 to 9 and blue in 10 to 14. Each value is stored low byte first, and bit 15 stays
 * zero.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.palettepacking;

import com.belvovio.metadata.internal.conversion2.TypeConverter;

class RgbToRgb555 extends PixelConverter {
    private static final int FIVE_BIT_MASK = 0x1F;
    private static final int RGB_STRIDE = 3;

    @Override
    protected void convertRow(final byte[] src, final int srcOffset,final  int dstBitsPerPixel, final int width, final int y, final byte[] destinationBytes, final int destinationIndex, final int stride) {
        for (int row = 0; row < y; row++) {
            int rowStart = srcOffset + (lineSize * row);
            int destPtr = row * stride + destinationIndex;
            for (int col = 0; col < width; col++) {
                // The source position is recomputed from the column for each pixel, three bytes
                // per column.
                int pointer = rowStart + col * RGB_STRIDE;
                byte r = src[pointer++];
                byte g = src[pointer++];
                byte b = src[pointer];
                // 8.225806451612904 is 255 / 31
                int color16 = (int) ((FIVE_BIT_MASK & TypeConverter.toInt32((r & 0xFF) / 8.225806451612904 + 0.5))
                        | ((FIVE_BIT_MASK & TypeConverter.toInt32((g & 0xFF) / 8.225806451612904 + 0.5)) << 5)
                        | ((FIVE_BIT_MASK & TypeConverter.toInt32((b & 0xFF) / 8.225806451612904 + 0.5)) << 10));

                // Write the color16 data to 2 consecutive bytes at the destination, low byte first.
                destinationBytes[destPtr++] = (byte) (color16 & 0xFF);
                destinationBytes[destPtr++] = (byte) ((color16 & 0xFF00) >> 8);
            }
        }
    }
}
