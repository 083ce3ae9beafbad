package com.belvovio.metadata.internal.c.a.psd.internal.pixelconvert;

// Converts four-byte pixels to three bytes in reversed channel order, dropping the fourth byte.
class BgrSwap extends PixelConverter {

    @Override
    protected void packRow(byte[] src, int srcOffset, int srcX, int width, int height, byte[] dst, int dstOffset, int dstStride) {
        for (int y = 0; y < height; y++) {
            int srcIdx = srcOffset + srcStride * y;
            int dstIdx = y * dstStride + dstOffset;
            int srcY = srcIdx;
            for (int col = 0; col < width; col++) {
                // Four source bytes per pixel, three output bytes per pixel.
                byte b = src[srcY++];
                byte g = src[srcY++];
                byte r = src[srcY++];
                srcY++; // skip alpha
                // output in reversed order
                dst[dstIdx++] = r;
                dst[dstIdx++] = g;
                dst[dstIdx++] = b;
            }
        }
    }
}
