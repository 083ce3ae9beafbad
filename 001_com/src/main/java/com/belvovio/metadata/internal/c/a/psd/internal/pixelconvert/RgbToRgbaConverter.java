/*
 * Copies three-byte pixels unchanged and appends an opaque 0xFF fourth byte, widening each pixel
 * from three bytes to four.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.pixelconvert;

class RgbToRgbaConverter extends PixelConverter {
    @Override
    protected void convertPixels(byte[] src, int srcOffset, int srcStride, int width, int height, byte[] dst, int dstOffset,
                                 int dstStride) {
        for (int y = 0; y < height; y++) {
            int srcY = srcOffset + rowStride * y;
            int dstY = y * dstStride + dstOffset;
            // xs walks the source row and dstY walks the destination row, each from its own row
            // start.
            for (int x = 0, xs = srcY; x < width; x++) {
                byte r = src[xs++];
                byte g = src[xs++];
                byte b = src[xs++];
                dst[dstY++] = r;
                dst[dstY++] = g;
                dst[dstY++] = b;
                dst[dstY++] = (byte) 0xFF;
            }
        }
    }
}
