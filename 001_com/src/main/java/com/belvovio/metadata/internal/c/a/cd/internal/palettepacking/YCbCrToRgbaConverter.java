/*
 * Converts four-byte Y, Cb, Cr, extra pixels to four-byte pixels. The three color channels are 255
 * minus the RGB conversion, clamped to 0..255, and the fourth source byte is copied as is.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.palettepacking;

import com.belvovio.metadata.internal.arrays.MathUtils;

/**
 * Converts YCbCr with a fourth channel to inverted RGB, passing the fourth channel through.
 */
public class YCbCrToRgbaConverter extends PixelConverter {
    @Override
    protected void convertRow(final byte[] src, final int srcOffset, final int dstBitsPerPixel, final int width, final int y, final byte[] dest, final int destIndex, final int stride) {
        for (int row = 0; row < y; row++) {
            int rowStart = srcOffset + (lineSize * row);
            int destPtr = row * stride + destIndex;
            int sourcePtr = rowStart;
            for (int col = 0; col < width; col++) {
                int Y = src[sourcePtr++] & 0xFF;
                int Cb = src[sourcePtr++] & 0xFF;
                int Cr = src[sourcePtr++] & 0xFF;
                byte alpha = src[sourcePtr++];

                // YCbCr to RGB, inverted
                double R = (255.0 - (Y + (1.402 * Cr) - 179.456));
                double g = (255.0 - (Y - (0.34414 * Cb) - (0.71414 * Cr) + 135.45984));
                double b = (255.0 - (Y + (1.7718 * Cb) - 226.816));

                // Clamp values
                dest[destPtr++] = (byte) MathUtils.maxDouble(0.0, MathUtils.minDouble(255.0, R));
                dest[destPtr++] = (byte) MathUtils.maxDouble(0.0, MathUtils.minDouble(255.0, g));
                dest[destPtr++] = (byte) MathUtils.maxDouble(0.0, MathUtils.minDouble(255.0, b));

                dest[destPtr++] = alpha;
            }
        }
    }
}
