/*
 * Turns four-byte pixels, read as blue, green, red and an ignored byte, into two-byte pixels:
 * rounded integer luma followed by 0xFF.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

class RgbToGrayscaleInt extends PixelConverter {
    @Override
    protected void convert(byte[] srcArr, int srcOffset, int srcStep, int width, int height, byte[] dstArr, int dstOffset, int dstStep) {
        int srcOff;
        for (int y = 0; y < height; y++) {
            srcOff = srcOffset + (srcStride * y);
            int dstOff = dstOffset + (dstStep * y);
            int srcIdx = srcOff;
            for (int x = 0; x < width; x++) {
                byte b = srcArr[srcIdx++];
                byte g = srcArr[srcIdx++];
                byte r = srcArr[srcIdx++];
                srcIdx++; // ignored

                int gray = 2126 * (r & 0xff) + 7152 * (g & 0xff) + 722 * (b & 0xff);

                // Weights are scaled by 10000 and the result is rounded half up. For example, (r,
                // g, b) = (100, 50, 200) sums to 714600, which gives 71 with remainder 4600, below
                // 5000.
                byte gg = (byte)(gray / 10000 + ((gray % 10000 >= 5000) ? 1 : 0));
                dstArr[dstOff++] = gg;
                dstArr[dstOff++] = (byte)0xFF; // opaque alpha
            }
        }
    }
}
