/*
 * Packs each three-byte B,G,R source pixel into a two-byte 15-bit value, scaling every channel
 * from 0..255 down to 0..31 and writing the low byte first.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;

/**
 * BGR24 to RGB555 converter (packed as 16-bit; only 15 bits are used).
 * BGR order is handled by reading blue, green, red sequentially.
 */
class BgrToRgb555Converter extends PixelConverter {
    /**
     * Keeps the lowest five bits of each scaled channel, which is the width of one field in the
     * packed value.
     */
    private static final int CHANNEL_MASK = 31;
    private static final int BYTES_PER_PIXEL = 3;

    @Override
    protected void convert(byte[] source, int offset, int stride, int width, int height, byte[] intermediate, int intermediateStride, int extractStride) {
        for (int y = 0; y < height; y++) {
            int sourceIndex = offset + rowStride * y;
            int intermediateRowOffset = y * extractStride + intermediateStride;
            for (int x = 0; x < width; x++) {
                // The pixel position is rebuilt from the row start as x times three, so
                // sourceIndex itself stays fixed within a row.
                int intermediateIndex = sourceIndex + x * 3;
                byte b = source[intermediateIndex++];
                byte g = source[intermediateIndex++];
                byte r = source[intermediateIndex];

                // process blue channel (255 / 31 per step)
                int blue = ValueConverter.doubleToInt((b & 0xFF) / 8.225806451612904 + 0.5) & CHANNEL_MASK;
                // process green channel
                int green = ValueConverter.doubleToInt((g & 0xFF) / 8.225806451612904 + 0.5) & CHANNEL_MASK;
                // process red channel
                int red = ValueConverter.doubleToInt((r & 0xFF) / 8.225806451612904 + 0.5) & CHANNEL_MASK;

                // Blue sits in bits 0-4, green in 5-9 and red in 10-14, and bit 15 stays zero; for
                // example, fields blue 31, green 0 and red 31 give 0x7C1F, written as 0x1F then
                // 0x7C.
                int color = blue | (green << 5) | (red << 10);
                intermediate[intermediateRowOffset++] = (byte) (color & 0xFF);
                intermediate[intermediateRowOffset++] = (byte) ((color & 0xFF00) >> 8);
            }
        }
    }
}
