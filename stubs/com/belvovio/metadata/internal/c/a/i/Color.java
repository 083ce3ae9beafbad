/*
 * Stand-in for the imaging engine's colour (the engine stands nowhere in the tree): an ARGB value.
 */
package com.belvovio.metadata.internal.c.a.i;

public class Color {
    private final int argb;

    public Color(int argb) {
        this.argb = argb;
    }

    /** White. */
    public static Color getWhite() {
        return new Color(0xFFFFFFFF);
    }

    /** A copy of the colour. */
    public Color copy() {
        return new Color(argb);
    }

    public int toArgb() {
        return argb;
    }
}
