/*
 * Computes the same weighted integer gray as the single-byte converters, but writes two bytes per
 * pixel: the gray value, then 0xFF.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.pixelconvert;

class RgbToGrayscaleOpaqueConverter extends PixelConverter {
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
                // Example: 0, 0, 255 gives l = 542130. That is 54 with remainder 2130, so it stays
                // 54.
                int l = 722 * r + 7152 * g + 2126 * b;
                dst[dstY++] = (byte) (l / 10000 + ((l % 10000) >= 5000 ? 1 : 0));
                // The second byte of each output pixel is a fully opaque 0xFF.
                dst[dstY++] = (byte) 0xFF;
            }
        }
    }
}
