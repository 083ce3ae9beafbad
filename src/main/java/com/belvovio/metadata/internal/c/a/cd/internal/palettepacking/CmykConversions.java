/*
 * Provides integer conversions between 8-bit RGB and CMYK held in int arrays, writing results into
 * an array the caller supplies.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.palettepacking;

import java.util.Arrays;

final class CmykConversions
{
    static void rgbToCmyk(int[] rgb, int[] cmyk)
    {
        int k = Math.min(Math.min(255 - rgb[2], 255 - rgb[1]), 255 - rgb[0]);
        // k is 255 minus the largest channel, so it reaches 255 only for black. For example, rgb
        // 255, 128, 0 gives k 0, c 0, m 127, y 255.
        if (k < 255)
        {
            int c = (255 * (255 - rgb[0] - k)) / (255 - k);
            int m = (255 * (255 - rgb[1] - k)) / (255 - k);
            int y = (255 * (255 - rgb[2] - k)) / (255 - k);
            cmyk[0] = c;
            cmyk[1] = m;
            cmyk[2] = y;
            cmyk[3] = k;
        }
        else
        {
            Arrays.fill(cmyk, 0, 3, 0);
            cmyk[3] = k;
        }
    }

    static void cmykToRgb(int[] cmyk, int[] rgb)
    {
        rgb[0] = (255 - cmyk[0]) * (255 - cmyk[3]);
        // Rounds the product divided by 255 half up via the remainder: c 50 and k 50 give 42025,
        // quotient 164, remainder 205, so the stored value is 165.
        rgb[0] = (rgb[0] / 255 + (rgb[0] % 255 > 127 ? 1 : 0));
        rgb[1] = (255 - cmyk[1]) * (255 - cmyk[3]);
        rgb[1] = (rgb[1] / 255 + (rgb[1] % 255 > 127 ? 1 : 0));
        rgb[2] = (255 - cmyk[2]) * (255 - cmyk[3]);
        rgb[2] = (rgb[2] / 255 + (rgb[2] % 255 > 127 ? 1 : 0));
    }

    private CmykConversions()
    {
    }
}
