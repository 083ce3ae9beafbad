package com.belvovio.metadata.internal.c.a.i.internal.pixelconvert;

/**
 * Converts four-channel, 32 bits per pixel data to 8 bits per pixel luminance grayscale.
 */
class LuminanceGrayConverter extends BaseFilter {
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
                // Every channel, the fourth included, is inverted before alpha combining.
                rgba[3] = 255 - (src[sPos++] & 255);

                // reduce the four channels to three
                AlphaBlender.combineAlpha(rgba, rgb);

                // Do a color calc
                int lum = (rgb[0] * 2126) + (rgb[1] * 7152) + (rgb[2] * 722);
                // Rounds half up: for example, a sum of 1,275,000 gives 127 with remainder 5000,
                // which rounds to 128.
                lum = (lum / 10000) + (lum % 10000 >= 5000 ? 1 : 0);

                // commit pixels
                dst[dPos++] = (byte) lum;
            }
        }
    }
}
