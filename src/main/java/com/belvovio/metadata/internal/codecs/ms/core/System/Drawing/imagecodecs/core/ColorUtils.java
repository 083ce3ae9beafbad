/*
 * Builds and packs 32-bit ARGB colors, with alpha in the top byte and blue in the lowest, and
 * converts between them and java.awt.Color. It also exposes a static threshold value, which
 * defaults to 0.
 */
package com.belvovio.metadata.internal.codecs.ms.core.System.Drawing.imagecodecs.core;

import java.awt.Color;

/**
 * The color class.
 **/
public class ColorUtils {
    private static int threshold;

    /**
     * Gets the color threshold.
     *
     * @return color threshold.
     */
    public static int getThreshold() {
        return ColorUtils.threshold;
    }

    public static Color fromRgb(int r, int g, int b) {
        // Alpha is fixed at 0xff. java.awt.Color rejects components outside 0..255 with
        // IllegalArgumentException.
        return new Color(r, g, b, 0xff);
    }

    public static int toArgb(Color color) {
        return color.getRGB();
    }

    public static int packArgb(int a, int r, int g, int b) {
        // Each component is masked to 8 bits, so out-of-range values wrap: r = 256 packs as 0.
        // packArgb(0xff, 0x12, 0x34, 0x56) gives 0xFF123456.
        return (a & 0xff) << 24 |
                (r & 0xff) << 16 |
                (g & 0xff) << 8 |
                (b & 0xff) << 0;
    }

    public static int packRgb(int r, int g, int b) {
        return packArgb(0xff, r, g, b);
    }
}
