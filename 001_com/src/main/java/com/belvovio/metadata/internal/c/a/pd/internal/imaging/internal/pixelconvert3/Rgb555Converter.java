/*
 * Packs four-byte pixels, read as blue, green, red and an unused fourth byte, into two-byte 5-5-5
 * values that are written low byte first.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;

/**
 * Converts 4-byte pixels to Rgb555 format (5 bits per channel, 2 bytes per pixel).
 */
class Rgb555Converter extends PixelConverter {

    private static final int BYTES_PER_PIXEL = 4;
    private static final int FIVE_BIT_MASK = 31;

    @Override
    protected void convertRow(byte[] source, int sourceOffset, int xOffset, int width, int height, byte[] output, int outOffset, int linesToDecode) {
        for (int i = 0; i < height; i++) {
            int line = sourceOffset + (i * this.sourceStride);
            int lineOffset = outOffset + (i * linesToDecode);

            for (int j = 0; j < width; j++) {
                // The index is recomputed from j each time, so the fourth byte is skipped without
                // advancing a pointer.
                int sourceIndex = (j * BYTES_PER_PIXEL) + line;
                byte b = source[sourceIndex++];
                byte g = source[sourceIndex++];
                byte r = source[sourceIndex];

                // 8-bit to 5-bit channel conversion
                int bb5 = FIVE_BIT_MASK & ValueConverter.doubleToInt(((double) (b & 0xFF) / 8.225806451612904) + 0.5);
                // The divisor is 255 / 31, so full intensity scales to 31 before the 0.5 is added,
                // and the mask keeps only five bits.
                int gg5 = FIVE_BIT_MASK & ValueConverter.doubleToInt(((double) (g & 0xFF) / 8.225806451612904) + 0.5);
                int rr5 = FIVE_BIT_MASK & ValueConverter.doubleToInt(((double) (r & 0xFF) / 8.225806451612904) + 0.5);

                // Blue goes in bits 0-4, green in bits 5-9 and red in bits 10-14. Bit 15 is always
                // 0.
                int color555 = bb5 | (gg5 << 5) | (rr5 << 10);
                // Low byte first: an rr5 of 31 alone gives 0x7C00, which is written as 0x00 then
                // 0x7C.
                output[lineOffset++] = (byte) (color555 & 0xFF);
                output[lineOffset++] = (byte) ((color555 & 0xFF00) >> 8);
            }
        }
    }
}
