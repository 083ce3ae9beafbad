/*
 * Packs 3-byte pixels into 2-byte little-endian 15-bit values with five bits per channel, leaving
 * the top bit zero.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.palettepacking;

import com.belvovio.metadata.internal.conversion2.TypeConverter;

class RgbToRgb16Converter extends PixelConverter {
    /**
     * Keeps each scaled channel within 5 bits.
     */
    private static final int MASK_5BIT = 0x1F;
    private static final int BYTES_PER_PIXEL = 3;

    @Override
    protected void convertRow(byte[] src, int srcX, int srcY, int width, int height, byte[] dst, int dstX, int dstY) {
        for (int line = 0; line < height; line++) {
            int srcIndex = srcX + lineSize * line;
            int dstIndex = dstX + dstY * line;
            for (int i = 0; i < width; i++) {
                byte red = src[srcIndex + i * BYTES_PER_PIXEL];
                byte green = src[srcIndex + i * BYTES_PER_PIXEL + 1];
                byte blue = src[srcIndex + i * BYTES_PER_PIXEL + 2];

                // Map RGB8 values (0x00 to 0xFF) to RGB15 values (scaled between 0 and 31)
                blue = (byte)(MASK_5BIT & TypeConverter.toInt32((blue & 0xFF) / 8.225806451612904 + 0.5));
                green = (byte)(MASK_5BIT & TypeConverter.toInt32((green & 0xFF) / 8.225806451612904 + 0.5));
                red = (byte)(MASK_5BIT & TypeConverter.toInt32((red & 0xFF) / 8.225806451612904 + 0.5));

                // Blue fills bits 0-4, green bits 5-9 and red bits 10-14.
                int pixelPacked = blue | green << 5 | red << 10;
                // Output is RGB15 (RGB16 with unused 16-th bit)
                dst[dstIndex++] = (byte)(pixelPacked & 0x00FF);
                // The high byte is written after the low byte.
                dst[dstIndex++] = (byte)((pixelPacked & 0xFF00) >> 8);
            }
        }
    }
}
