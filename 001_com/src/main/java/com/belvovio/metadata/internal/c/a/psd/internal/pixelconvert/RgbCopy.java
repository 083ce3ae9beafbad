package com.belvovio.metadata.internal.c.a.psd.internal.pixelconvert;

// Copies the first three bytes of each four-byte pixel in the same order, skipping the fourth.
class RgbCopy extends PixelConverter {

    @Override
    protected void packRow(byte[] src, int srcOffset, int srcX, int width, int height, byte[] dst, int dstOffset, int dstStride) {
        for (int y = 0; y < height; y++) {
            int srcIdx = srcOffset + srcStride * y;
            int dstIdx = y * dstStride + dstOffset;
            int srcY = srcIdx;
            // Four bytes in and three out per pixel. The destination stride must allow width*3
            // bytes.
            for (int col = 0; col < width; col++) {
                // read BGRA source: B, G, R, A
                byte b = src[srcY++]; // B
                byte g = src[srcY++]; // G
                byte r = src[srcY++]; // R
                srcY++;              // skip A

                // output in the same order
                dst[dstIdx++] = b; // B
                dst[dstIdx++] = g; // G
                dst[dstIdx++] = r; // R
            }
        }
    }
}
