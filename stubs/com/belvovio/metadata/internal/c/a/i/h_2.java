/*
 * Stand-in for the imaging engine's colour (the engine stands nowhere in the tree): an ARGB value.
 */
package com.belvovio.metadata.internal.c.a.i;

public class h_2 {
    private final int argb;

    public h_2(int argb) {
        this.argb = argb;
    }

    /** White. */
    public static h_2 cnA() {
        return new h_2(0xFFFFFFFF);
    }

    /** A copy of the colour. */
    public h_2 cnF() {
        return new h_2(argb);
    }

    public int toArgb() {
        return argb;
    }
}
