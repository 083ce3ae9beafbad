/*
 * Reduces each four-byte pixel to one gray byte, weighting the third, second and first bytes by
 * 0.2126, 0.7152 and 0.0722 and ignoring the fourth.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.pixelconvert;

class LumaGrayOnly extends PixelConverter {

    @Override
    protected void packRow(byte[] src, int srcOffset, int srcX, int width, int height, byte[] dst, int dstOffset, int dstStride) {
        for (int y = 0; y < height; y++) {
            int srcIdx = srcOffset + srcStride * y;
            int dstIdx = y * dstStride + dstOffset;
            int srcY = srcIdx;
            for (int col = 0; col < width; col++) {
                // read 4 bytes (BGRA) from source, the fourth is ignored
                byte b = src[srcY++];
                byte g = src[srcY++];
                byte r = src[srcY++];
                srcY++;

                // luminance scaled by 10000, rounded to nearest
                int lum = 2126 * (r & 0xFF) + 7152 * (g & 0xFF) + 722 * (b & 0xFF);
                // The weights sum to 10000, so lum is at most 2550000 and val at most 255. Bytes
                // 0, 0, 3 give lum 6378, val 0 and remainder 6378 >= 5000, so the gray is 1.
                int val = lum / 10000;
                if (lum % 10000 >= 5000) {
                    val++;
                }
                dst[dstIdx++] = (byte) val;
            }
        }
    }
}
