package com.belvovio.metadata.internal.c.a.psd.internal.pixelconvert;

class BgraSwap extends PixelConverter {

    // Source: B at byte 0, G at byte 1, R at byte 2, A at byte 3
    // Destination: R at byte 0, G at byte 1, B at byte 2, A at byte 3
    // Swaps R and B only; G and A stay in place
    @Override
    protected void packRow(byte[] src, int srcOffset, int srcX, int width, int height, byte[] dst, int dstOffset, int dstStride) {
        for (int y = 0; y < height; y++) {
            int srcIdx = srcOffset + srcStride * y;
            int dstIdx = y * dstStride + dstOffset;
            int srcY = srcIdx;
            for (int col = 0; col < width; col++) {
                // Four bytes in and four out per pixel. Only the first and third bytes trade
                // places.
                byte b = src[srcY++];
                byte g = src[srcY++];
                byte r = src[srcY++];
                byte a = src[srcY++];
                dst[dstIdx++] = r;
                dst[dstIdx++] = g;
                dst[dstIdx++] = b;
                dst[dstIdx++] = a;
            }
        }
    }
}
