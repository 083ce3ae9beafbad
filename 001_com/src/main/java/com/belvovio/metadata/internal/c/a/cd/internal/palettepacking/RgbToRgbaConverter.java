/*
 * Copies 3-byte pixels into 4-byte pixels, keeping channel order and appending an opaque 0xFF
 * byte. Source rows step by lineSize and destination rows by dstY.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.palettepacking;

class RgbToRgbaConverter extends PixelConverter {

    @Override
    protected void convertRow(byte[] src, int srcX, int srcY, int width, int height, byte[] dst, int dstX, int dstY) {
        for (int line = 0; line < height; line++) {
            int srcIndex = srcX + lineSize * line;
            int dstIndex = dstX + dstY * line;
            int srcOffset = srcIndex;
            for (int i = 0; i < width; i++) {
                byte red = src[srcOffset++];
                byte green = src[srcOffset++];
                byte blue = src[srcOffset++];

                dst[dstIndex++] = red;
                dst[dstIndex++] = green;
                dst[dstIndex++] = blue;
                dst[dstIndex++] = (byte)0xFF;
            }
        }
    }
}
