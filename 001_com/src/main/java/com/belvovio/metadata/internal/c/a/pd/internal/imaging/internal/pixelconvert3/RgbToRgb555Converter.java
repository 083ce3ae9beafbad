/*
 * Packs each three-byte R,G,B source pixel into a two-byte 15-bit value, scaling each channel from
 * 0..255 to 0..31 and writing the low byte first.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;

/**
 * RGB24 to RGB555 converter (0RRRRRGG GGGBBBBB).
 * Packs RGB into 16-bit RGB555 format and writes two bytes.
 */
class RgbToRgb555Converter extends PixelConverter {
    private static final int CHANNEL_MASK = 31;
    private static final int BYTES_PER_PIXEL = 3;

    @Override
    protected void convert(byte[] source, int offset, int stride, int width, int height, byte[] intermediate, int intermediateStride, int extractStride) {
        for (int y = 0; y < height; y++) {
            int sourceIndex = offset + rowStride * y;
            int intermediateRowOffset = y * extractStride + intermediateStride;
            for (int x = 0; x < width; x++) {
                // The source position is rebuilt from the row start as x times three, so
                // sourceIndex stays at the row start.
                int intermediateIndex = sourceIndex + x * 3;
                byte r = source[intermediateIndex++];
                byte g = source[intermediateIndex++];
                byte b = source[intermediateIndex];

                // process blue channel (255 / 31 per step)
                int blue = ValueConverter.doubleToInt((b & 0xFF) / 8.225806451612904 + 0.5) & CHANNEL_MASK;
                // process green channel
                int green = ValueConverter.doubleToInt((g & 0xFF) / 8.225806451612904 + 0.5) & CHANNEL_MASK;
                // process red channel
                int red = ValueConverter.doubleToInt((r & 0xFF) / 8.225806451612904 + 0.5) & CHANNEL_MASK;

                // Red occupies bits 10-14, green 5-9 and blue 0-4; a red field of 31 with the
                // other fields 0 makes 0x7C00, written as 0x00 then 0x7C.
                int color = blue | (green << 5) | (red << 10);
                intermediate[intermediateRowOffset++] = (byte) (color & 0xFF);
                intermediate[intermediateRowOffset++] = (byte) ((color & 0xFF00) >> 8);
            }
        }
    }
}
