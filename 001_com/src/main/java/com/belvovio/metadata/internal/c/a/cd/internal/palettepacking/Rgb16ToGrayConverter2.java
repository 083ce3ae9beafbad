/*
 * Reduces 2-byte 555 pixels to one gray byte each, using integer luma weights 2126, 7152 and 722
 * that sum to 10000 and rounding half up.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.palettepacking;

class Rgb16ToGrayConverter2 extends PixelConverter {
    private static final int PALETTE_MAX_INDEX = 2;

    @Override
    protected void convertRow(byte[] src, int srcX, int srcY, int width, int height, byte[] dst, int dstX, int dstY) {
        Rgb16Codec.ColorComponents pixel = new Rgb16Codec.ColorComponents();

        for (int line = 0; line < height; line++) {
            int srcIndex = srcX + lineSize * line;
            int dstIndex = dstX + dstY * line;
            for (int i = 0; i < width; i++) {
                int bwPixelPacked = (src[srcIndex] & 0xFF) | (src[srcIndex + 1] & 0xFF) << 8;
                Rgb16Codec.unpackRgb555(bwPixelPacked, pixel);

                int factor = 2126 * pixel.red + 7152 * pixel.green + 722 * pixel.blue;
                // Example: red 255 with green and blue 0 gives factor 542130, so value is 54
                // because the remainder 2130 is below 5000; white gives 2550000 and 255.
                int value = factor / 10000 + ((factor % 10000 >= 5000) ? 1 : 0);
                dst[dstIndex++] = (byte)value;

                // Moves past the two bytes just read, so srcIndex always points at the next pixel.
                srcIndex += 2;
            }
        }
    }
}
