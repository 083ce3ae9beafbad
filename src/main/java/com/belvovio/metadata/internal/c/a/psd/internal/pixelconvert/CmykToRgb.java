/*
 * Converts one CMYK pixel with channels in 0..255 to RGB: each output is (255 - ink) * (255 - key)
 * / 255, rounded to nearest with integer arithmetic.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.pixelconvert;

final class CmykToRgb {
    static void toRgb(int[] cmyk, int[] rgb) {
        rgb[0] = (255 - cmyk[0]) * (255 - cmyk[3]);
        rgb[0] = (rgb[0] / 255) + (rgb[0] % 255 > 127 ? 1 : 0);

        rgb[1] = (255 - cmyk[1]) * (255 - cmyk[3]);
        rgb[1] = (rgb[1] / 255) + (rgb[1] % 255 > 127 ? 1 : 0);

        rgb[2] = (255 - cmyk[2]) * (255 - cmyk[3]);
        rgb[2] = (rgb[2] / 255) + (rgb[2] % 255 > 127 ? 1 : 0);
    }
}
