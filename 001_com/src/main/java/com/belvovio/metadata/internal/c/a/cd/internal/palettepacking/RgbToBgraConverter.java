/*
 * Turns 3-byte pixels into 4-byte pixels, swapping the first and third bytes and adding a fourth
 * byte of 0xFF. Source rows step by lineSize and destination rows by dstY.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.palettepacking;

class RgbToBgraConverter extends PixelConverter {

    @Override
    protected void convertRow(final byte[] src, final int srcX, final int srcY, final int width, final int height, final byte[] dst, final int dstX, final int dstY) {
        for (int line = 0; line < height; line++) {
            int srcIndex = srcX + lineSize * line;
            int dstIndex = dstX + dstY * line;
            int srcOffset = srcIndex;
            for (int i = 0; i < width; i++) {
                final byte red = src[srcOffset++];
                final byte green = src[srcOffset++];
                final byte blue = src[srcOffset++];

                dst[dstIndex++] = blue;
                dst[dstIndex++] = green;
                dst[dstIndex++] = red;
                // The source carries no alpha, so output pixels are fully opaque.
                dst[dstIndex++] = (byte)0xFF;
            }
        }
    }
}
