/*
 * Expands 2-byte 555 pixels into 4-byte red, green, blue, alpha pixels through Rgb16Codec, with
 * alpha set to 0xFF.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.palettepacking;

class Rgb16ToRgbaConverter extends PixelConverter {
    private static final int MAX_INDEX = 2;

    @Override
    protected void convertRow(byte[] src, int srcX, int srcY, int width, int height, byte[] dst, int dstX, int dstY) {
        // One object is reused for every pixel of the call.
        Rgb16Codec.ColorComponents pixel = new Rgb16Codec.ColorComponents();

        for (int line = 0; line < height; line++) {
            int srcIndex = srcX + lineSize * line;
            int dstIndex = dstX + dstY * line;
            for (int i = 0; i < width; i++) {
                // srcIndex points at the current pixel and moves on by two after each one, so no
                // per-pixel offset is needed.
                int bwPixelPacked = (src[srcIndex] & 0xFF) | (src[srcIndex + 1] & 0xFF) << 8;
                Rgb16Codec.unpackRgb555(bwPixelPacked, pixel);

                dst[dstIndex++] = (byte)pixel.red;
                dst[dstIndex++] = (byte)pixel.green;
                dst[dstIndex++] = (byte)pixel.blue;
                dst[dstIndex++] = (byte)0xFF;
                srcIndex += 2;
            }
        }
    }
}
