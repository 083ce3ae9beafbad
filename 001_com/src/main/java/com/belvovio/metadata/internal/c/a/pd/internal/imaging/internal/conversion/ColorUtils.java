/*
 * Converts colors between the imaging API Color type, the drawing Color2 type and packed 32-bit
 * ARGB integers, and splits packed values back into their four components. All methods are static
 * and stateless, and toArgb4 and splitArgb undo each other for components in 0..255.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.Color2;

/**
 * Provides helper methods for Color structures.
 */
public final class ColorUtils {
    // Converts Color to Color2 structure.
    public static Color2 convertColor(com.belvovio.metadata.internal.c.a.pd.internal.imagingapi.Color color) {
        // Checks run in the order known, named, empty, then raw ARGB, so a known or named color
        // keeps that identity instead of being flattened to its ARGB value.
        if (color.isKnownColor()) {
            return Color2.fromKnownColor(color.toKnownColor());
        }
        if (color.isNamedColor()) {
            return Color2.fromName(color.getName());
        }
        if (color.isEmpty())
            return Color2.EMPTY;

        return Color2.fromArgb(color.toArgb());
    }

    public static int[] toArgbArray(com.belvovio.metadata.internal.c.a.pd.internal.imagingapi.Color[] colors) {
        if (colors == null)
            return null;

        int[] argb = new int[colors.length];
        for (int i = 0; i < argb.length; i++)
            argb[i] = colors[i].toArgb();

        return argb;
    }

    public static int toArgb4(int alpha, int red, int green, int blue) {
        checkComponent(alpha, "alpha");
        checkComponent(red, "red");
        checkComponent(green, "green");
        checkComponent(blue, "blue");

        // Alpha lands in the top byte, so any alpha of 128 or more makes the result negative; for
        // example 255, 16, 32, 48 gives 0xFF102030.
        return (alpha << 24) | (red << 16) | (green << 8) | blue;
    }

    /**
     * Splits ARGB data into 4 components.
     *
     * @param argb       The packed ARGB data.
     * @param components Receives the alpha, red, green and blue components.
     */
    public static void splitArgb(int argb, int[] components) {
        // The unsigned shift keeps alpha in 0..255 even when the packed value is negative, and the
        // other bytes are masked, so sign extension does no harm there. The array must have at
        // least four slots.
        components[0] = (argb >>> 24) & 0xff;
        components[1] = (argb >> 16) & 0xff;
        components[2] = (argb >> 8) & 0xff;
        components[3] = argb & 0xff;
    }

    private static void checkComponent(int value, String name) {
        if (value < 0 || value > 255) {
            throw new ArgumentOutOfRangeException("name: " + name + ", value: " + value);
        }
    }

    private ColorUtils() {
    }
}
