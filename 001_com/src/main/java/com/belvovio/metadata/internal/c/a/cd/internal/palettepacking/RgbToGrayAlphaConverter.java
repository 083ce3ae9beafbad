/*
 * Reduces 3-byte pixels to a gray byte followed by an opaque 0xFF byte.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.palettepacking;

class RgbToGrayAlphaConverter extends PixelConverter {
    @Override
    protected void convertRow(byte[] src, int srcX, int srcY, int width, int height, byte[] dst, int dstX, int dstY) {
        for (int line = 0; line < height; line++) {
            int srcIndex = srcX + lineSize * line;
            int dstIndex = dstX + dstY * line;
            int srcOffset = srcIndex;
            for (int i = 0; i < width; i++) {
                int blue = src[srcOffset++] & 0xFF;
                int green = src[srcOffset++] & 0xFF;
                int red = src[srcOffset++] & 0xFF;
                // The third byte gets weight 2126 and the first 722. The weights sum to 10000, so
                // the integer division with the remainder test rounds half up. Example: bytes
                // 0,0,255 give 542130 and a gray of 54.
                int factor = 2126 * red + 7152 * green + 722 * blue;
                int value = factor / 10000 + ((factor % 10000 >= 5000) ? 1 : 0);
                dst[dstIndex++] = (byte)value;
                dst[dstIndex++] = (byte)0xFF;
            }
        }
    }
}
