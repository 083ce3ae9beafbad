/*
 * The first three bytes of each pixel are weighted 0.2126, 0.7152 and 0.0722, which sum to 1, so
 * the float runs from 0 for all-zero bytes to about 255 for all-255 bytes.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.pixelconvert;

import com.belvovio.metadata.internal.c.a.psd.internal.bitconvert.BitConverter;

// Converts four-byte pixels to a weighted gray value written as a 4-byte float per pixel.
public class GrayToArgbFloat extends PixelConverter {

    @Override
    protected void packRow(byte[] src, int srcOffset, int srcX, int width, int height, byte[] dst, int dstOffset, int dstStride) {
        for (int y = 0; y < height; y++) {
            int srcIdx = srcOffset + srcStride * y;
            int dstIdx = y * dstStride + dstOffset;
            int srcY = srcIdx;
            for (int col = 0; col < width; col++) {
                byte first = src[srcY++];
                byte second = src[srcY++];
                byte third = src[srcY++];
                srcY++; // skip the fourth byte
                // The sum is neither rounded nor scaled to 0-1: bytes 100, 200, 50 give 21.26 +
                // 143.04 + 3.61 = 167.91.
                BitConverter.defaultInstance.putFloat(0.2126F * (first & 0xFF) + 0.7152F * (second & 0xFF)
                        + 0.0722F * (third & 0xFF), dst, dstIdx);
                // Each float takes four bytes, so rows overlap unless dstStride is at least width
                // * 4.
                dstIdx += 4;
            }
        }
    }
}
