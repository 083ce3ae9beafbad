package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Color2;

/**
 * Class describing colors
 */
public class Descriptor {

    /**
     * Get transparent color code.
     */
    public static final int TRANSPARENT = 0;
    
    // bit shift consts
    private static final int ALPHA_SHIFT = 24;
    private static final int RED_SHIFT = 16;
    private static final int GREEN_SHIFT = 8;
    private static final int BLUE_SHIFT = 0;

    // color consts
    private static final int WHITE = 0xFFFFFFFF;
    private static final int BLACK = 0xFF000000;

    /**
     * Get white color as ARGB integer.
     *
     * @return The white color.
     */
    public static int getWhite() {
        return WHITE;
    }

    /**
     * Get black color as ARGB integer.
     *
     * @return The black color.
     */
    public static int getBlack() {
        return BLACK;
    }

    /**
     * Converts array of ARGB colors to Color2 structs.
     *
     * @param argbs Colors to convert.
     * @return Array of Color2
     */
    public static Color2[] toColors(int[] argbs) {
        if (argbs == null) {
            return null;
        }

        // A null input returns null rather than an empty array; an empty input returns an empty
        // array.
        Color2[] colors = new Color2[argbs.length];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = Color2.fromArgb(argbs[i]);
        }

        return colors;
    }

    /**
     * Converts array of Color2 structs to ARGB colors.
     *
     * @param colors Colors to convert.
     * @return Array of colors as ARGB integers
     */
    public static int[] toArgbs(Color2[] colors) {
        if (colors == null) {
            return null;
        }

        int[] argbs = new int[colors.length];
        for (int i = 0; i < argbs.length; i++) {
            // A null element in the input throws here.
            argbs[i] = colors[i].toArgb();
        }

        return argbs;
    }

    /**
     * Get RGB color as ARGB integer.
     *
     * @param r The red color component.
     * @param g The green color component.
     * @param b The blue color component.
     * @return The RGB color.
     */
    public static int fromRgb(int r, int g, int b) {
        // Alpha is fixed at 0xFF, so the result is fully opaque, e.g. (255, 0, 0) gives
        // 0xFFFF0000.
        return fromArgb(0xFF, r, g, b);
    }

    /**
     * Get ARGB color as ARGB integer.
     *
     * @param a The alpha color component.
     * @param r The red color component.
     * @param g The green color component.
     * @param b The blue color component.
     * @return The ARGB color.
     */
    public static int fromArgb(int a, int r, int g, int b) {
        // Every component is range-checked before packing, so an out-of-range value cannot spill
        // into the neighbouring byte.
        Descriptor.checkComponent(a, "alpha");
        Descriptor.checkComponent(r, "red");
        Descriptor.checkComponent(g, "green");
        Descriptor.checkComponent(b, "blue");

        return packArgb(a, r, g, b);
    }

    private static int packArgb(int a, int r, int g, int b) {
        // Alpha above 0x7F sets the sign bit, so opaque colors come out as negative ints, e.g.
        // 0xFF000000 for black.
        return (int) ((a << ALPHA_SHIFT) | (r << RED_SHIFT) | (g << GREEN_SHIFT) | (b << BLUE_SHIFT));
    }

    private static void checkComponent(int value, String name) {
        // The valid range is 0 to 255 inclusive; the exception names the offending component.
        if ((value < 0) || (value > 0xFF))
            throw new ArgumentOutOfRangeException(name);
    }

}
