/*
 * Converts two-byte little-endian pixels to four bytes per pixel (r, g, b, then 0xFF). Every pixel
 * is decoded with Rgb565.decodeRgb555 into one reused holder.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.pixelconvert;

class Rgb16ToRgbaConverter extends PixelConverter {
    @Override
    protected void convertPixels(byte[] src, int srcOffset, int srcStride, int width, int height, byte[] dst, int dstOffset,
                                 int dstStride) {
        Rgb565.Rgb rgb = new Rgb565.Rgb();

        for (int y = 0; y < height; y++) {
            int offset = srcOffset + rowStride * y;
            int dstY = y * dstStride + dstOffset;
            // xs is the byte offset within the current row and advances two bytes per pixel.
            for (int x = 0, xs = 0; x < width; x++, xs += 2) {
                int rgb565Data = (src[offset + xs] & 0xff) | ((src[offset + xs + 1] & 0xff) << 8);
                Rgb565.decodeRgb555(rgb565Data, rgb);
                dst[dstY++] = (byte) rgb.r;
                dst[dstY++] = (byte) rgb.g;
                dst[dstY++] = (byte) rgb.b;
                // The alpha byte is always 0xFF.
                dst[dstY++] = (byte) 0xFF;
            }
        }
    }
}
