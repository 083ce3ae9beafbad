/*
 * Reads four bytes per pixel, inverts each, folds them to three channels with
 * AlphaBlender.combineAlpha, and stores each result as a two-byte packed value.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pixelconvert;

/**
 * Converts four-channel, 32 bits per pixel data to a 16 bits per pixel packed color format.
 */
class Rgb565Converter extends BaseFilter {
    @Override
    protected void convert(byte[] src, int srcOff, int srcExtent, int width, int height,
                     byte[] dst, int dstOff, int dstStride) {
        int[] rgb = new int[3];
        int[] rgba = new int[4];

        for (int y = 0; y < height; y++) {
            int srcRow = srcOff + (y * sourceStride);
            int dPos = (y * dstStride) + dstOff;
            int sPos = srcRow;
            for (int x = 0; x < width; x++) {
                rgba[0] = 255 - (src[sPos++] & 255);
                rgba[1] = 255 - (src[sPos++] & 255);
                rgba[2] = 255 - (src[sPos++] & 255);
                rgba[3] = 255 - (src[sPos++] & 255);

                // reduce the four channels to three
                AlphaBlender.combineAlpha(rgba, rgb);
                int packed = Rgb16Converter.toRgb555(rgb[0], rgb[1], rgb[2]);

                // The value packed by Rgb16Converter.toRgb555 is written low byte first.
                dst[dPos++] = (byte) (packed & 0xff);
                dst[dPos++] = (byte) ((packed & 0xff00) >> 8);
            }
        }
    }
}
