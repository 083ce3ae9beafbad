/*
 * Each destination row starts at y * dstStride + dstOffset and gets three bytes per pixel: the
 * first three source bytes, in unchanged order.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.pixelconvert;

// Copies pixel data while dropping the alpha channel (4 bytes in, 3 bytes out per pixel).
class DropAlphaCopy extends PixelConverter {

    @Override
    protected void packRow(byte[] src, int srcOffset, int srcX, int width, int height, byte[] dst, int dstOffset, int dstStride) {
        for (int y = 0; y < height; y++) {
            int srcIdx = srcOffset + srcStride * y;
            int dstIdx = y * dstStride + dstOffset;
            for (int col = 0; col < width; col++) {
                // Source pixels are a fixed four bytes apart, so column 2 starts at byte 8 of its
                // row.
                int s = col * 4 + srcIdx;
                byte b = src[s++];
                byte g = src[s++];
                byte r = src[s];
                dst[dstIdx++] = b;
                dst[dstIdx++] = g;
                dst[dstIdx++] = r;
            }
        }
    }
}
