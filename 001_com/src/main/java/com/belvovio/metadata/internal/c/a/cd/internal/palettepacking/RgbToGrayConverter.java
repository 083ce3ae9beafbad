/*
 * Reduces each 3-byte pixel to one gray byte, using integer luma weights that sum to 10000.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.palettepacking;

class RgbToGrayConverter extends PixelConverter {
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
                // Example: white gives 2550000 and 255, and a pixel whose third byte is 255 with
                // the others 0 gives 542130 and 54. The largest factor fits easily in an int.
                int factor = 2126 * red + 7152 * green + 722 * blue;
                int value = factor / 10000 + ((factor % 10000 >= 5000) ? 1 : 0);
                dst[dstIndex++] = (byte)value;
            }
        }
    }
}
