/*
 * Turns four-byte pixels into two-byte gray pixels. Each byte is inverted into a CMYK component,
 * CmykUtil.cmykToRgb fills an RGB triple, and the weighted luma of that triple is written,
 * followed by 0xFF. The rgb and cmyk arrays are allocated once and overwritten for every pixel.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

class InvertedRgbaToGrayscale extends PixelConverter {
    @Override
    protected void convert(byte[] srcArr, int srcOffset, int srcStep, int width, int height, byte[] dstArr, int dstOffset, int dstStep) {
        int[] rgb = new int[3];
        int[] cmyk = new int[4];
        int srcOff;

        for (int y = 0; y < height; y++) {
            srcOff = srcOffset + (srcStride * y);
            int dstOff = dstOffset + (dstStep * y);

            int srcIdx = srcOff;
            for (int x = 0; x < width; x++) {
                cmyk[0] = 255 - (srcArr[srcIdx++] & 0xff);
                cmyk[1] = 255 - (srcArr[srcIdx++] & 0xff);
                cmyk[2] = 255 - (srcArr[srcIdx++] & 0xff);
                cmyk[3] = 255 - (srcArr[srcIdx++] & 0xff);

                CmykUtil.cmykToRgb(cmyk, rgb);

                int gray = 2126 * rgb[0] + 7152 * rgb[1] + 722 * rgb[2];
                // Weights are scaled by 10000, so dividing and adding one when the remainder is at
                // least 5000 rounds half up. For example, rgb (3, 0, 0) sums to 6378, which gives
                // 0 plus 1.
                byte gg = (byte)(gray / 10000 + ((gray % 10000 >= 5000) ? 1 : 0));

                dstArr[dstOff++] = gg;
                dstArr[dstOff++] = (byte)0xFF;
            }
        }
    }
}
