package com.belvovio.metadata.internal.c.a.cd.internal.geometry2;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.Color2;

/**
 * Helper class for getting ARGB colors.
 */
public class ArgbColors {
    /**
     * Channel positions in an AARRGGBB int: alpha in the top byte, blue in the lowest.
     */
    private static final int ALPHA_SHIFT = 24;
    private static final int RED_SHIFT = 16;
    private static final int GREEN_SHIFT = 8;
    private static final int BLUE_SHIFT = 0;

    /**
     * Minimal channel value
     */
    public static final int MIN_CHANNEL = 0;

    /**
     * Opaque black (ARGB: FF000000)
     */
    private static final int OPAQUE_BLACK = 0xFF000000;

    /**
     * Opaque white (ARGB: FFFFFFFF)
     */
    private static final int WHITE_ARGB = 0xFFFFFFFF;

    /**
     * @return Gets opaque white (ARGB: FFFFFFFF).
     */
    public static int getWhite() {
        return WHITE_ARGB;
    }

    /**
     * @return Gets opaque black (ARGB: FF000000)
     */
    public static int getBlack() {
        return OPAQUE_BLACK;
    }

    /**
     * Create {@link Color2} values from argb
     *
     * @param colorsArgb argb values
     * @return {@link Color2} array
     */
    public static Color2[] toColors(int[] colorsArgb) {
        // Null passes through as null instead of throwing.
        if (colorsArgb == null) {
            return null;
        }
        Color2[] colors = new Color2[colorsArgb.length];
        for (int i = 0; i < colors.length; i++) {
            Color2 colour = Color2.fromArgb(colorsArgb[i]);
            // Stores the new color in the array element.
            colors[i] = colour;
        }
        return colors;
    }

    /**
     * Create argb array from {@link Color2} array
     *
     * @param colors colors
     * @return argb array
     */
    public static int[] toArgb(Color2[] colors) {
        // Null input yields null; a null element inside the array throws.
        if (colors == null) {
            return null;
        }
        int[] colorsArgb = new int[colors.length];
        for (int i = 0; i < colorsArgb.length; i++) {
            colorsArgb[i] =colors[i].toArgb();
        }
        return colorsArgb;
    }

    /**
     * Creates an RGB opaque color.
     *
     * @param r Red channel value
     * @param g Green channel value
     * @param b Blue channel value
     * @return RGB color (FFRRGGBB)
     */
    public static int fromRgb(int r, int g, int b) {
        // Alpha 255 makes the result fully opaque, e.g. fromRgb(1, 2, 3) = 0xFF010203.
        return fromArgb(255, r, g, b);
    }

    /**
     * Creates an ARGB color.
     *
     * @param a Alpha channel value
     * @param r Red channel value
     * @param g Green channel value
     * @param b Blue channel value
     * @return ARGB color (AARRGGBB)
     */
    public static int fromArgb(int a, int r, int g, int b) {
        // Each channel is range-checked before packing, since an out-of-range value would spill
        // into the neighbouring byte.
        checkChannel(a, "alpha");
        checkChannel(r, "red");
        checkChannel(g, "green");
        checkChannel(b, "blue");

        return packArgb(a, r, g, b);
    }

    //--------- private methods

    private static int packArgb(int a, int r, int g, int b) {
        // With alpha at or above 128 the result is a negative int, e.g. 0xFF000000; callers must
        // treat it as unsigned bits.
        return (a << ALPHA_SHIFT)
                | (r << RED_SHIFT)
                | (g << GREEN_SHIFT)
                | (b << BLUE_SHIFT);
    }

    private static void checkChannel(int value, String name) {
        // Valid range is 0 to 255 inclusive; the exception names the failing channel.
        if (value < MIN_CHANNEL || value > 255) {
            throw new ArgumentOutOfRangeException(name);
        }
    }
}
