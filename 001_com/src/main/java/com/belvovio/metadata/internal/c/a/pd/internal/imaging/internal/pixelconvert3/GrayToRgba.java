/*
 * Expands one byte per pixel into four output bytes: the source byte fills the first three and
 * 0xFF the fourth. Source rows start the inherited srcStride apart, and output rows start dstStep
 * apart.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

class GrayToRgba extends PixelConverter {
    @Override
    protected void convert(byte[] srcArr, int srcOffset, int srcStep, int width, int height, byte[] dstArr, int dstOffset, int dstStep) {
        int srcOff;

        for (int y = 0; y < height; y++) {
            srcOff = srcOffset + (srcStride * y);
            int dstOff = dstOffset + (dstStep * y);

            for (int x = 0; x < width; x++) {
                byte v = srcArr[srcOff + x];

                dstArr[dstOff++] = v;
                dstArr[dstOff++] = v;
                dstArr[dstOff++] = v;
                dstArr[dstOff++] = (byte)0xFF; // alpha
            }
        }
    }
}
