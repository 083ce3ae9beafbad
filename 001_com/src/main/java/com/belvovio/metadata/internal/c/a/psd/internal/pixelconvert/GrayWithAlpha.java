package com.belvovio.metadata.internal.c.a.psd.internal.pixelconvert;

// Converts four-byte pixels to gray plus alpha (2 bytes per pixel),
// using the luminance weights 0.2126/0.7152/0.0722
class GrayWithAlpha extends PixelConverter {

    @Override
    protected void packRow(byte[] src, int srcOffset, int srcX, int width, int height, byte[] dst, int dstOffset, int dstStride) {
        for (int y = 0; y < height; y++) {
            int srcIdx = srcOffset + srcStride * y;
            int dstIdx = y * dstStride + dstOffset;
            int srcY = srcIdx;

            for (int col = 0; col < width; col++) {
                // read BGRA source bytes
                byte b = src[srcY++];
                byte g = src[srcY++];
                byte r = src[srcY++];
                byte a = src[srcY++];

                // luminance scaled by 10000, rounded to nearest
                int lum = 2126 * (r & 0xFF) + 7152 * (g & 0xFF) + 722 * (b & 0xFF);
                int val = lum / 10000;
                // Round half up. For example, a remainder of 5000 or more adds one.
                if (lum % 10000 >= 5000) {
                    val++;
                }
                dst[dstIdx++] = (byte) val; // gray
                // Alpha is copied unchanged.
                dst[dstIdx++] = a;         // alpha
            }
        }
    }
}
