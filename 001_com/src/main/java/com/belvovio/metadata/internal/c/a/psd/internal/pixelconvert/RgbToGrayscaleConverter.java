/*
 * Reduces each three-byte pixel to a single gray byte using integer weights of 722, 7152 and 2126
 * per ten thousand, with half-up rounding.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.pixelconvert;

class RgbToGrayscaleConverter extends PixelConverter {
    @Override
    protected void convertPixels(byte[] src, int srcOffset, int srcStride, int width, int height, byte[] dst, int dstOffset,
                                 int dstStride) {
        for (int y = 0; y < height; y++) {
            int srcY = srcOffset + rowStride * y;
            int dstY = y * dstStride + dstOffset;
            for (int x = 0, xs = srcY; x < width; x++) {
                int r = (src[xs++] & 0xff);
                int g = (src[xs++] & 0xff);
                int b = (src[xs++] & 0xff);
                // Example: white (255, 255, 255) gives l = 2550000, which divides exactly to 255.
                int l = 722 * r + 7152 * g + 2126 * b;
                // Integer division plus a manual half-up step: a remainder of 5000 or more adds
                // one.
                dst[dstY++] = (byte) (l / 10000 + ((l % 10000) >= 5000 ? 1 : 0));
            }
        }
    }
}
