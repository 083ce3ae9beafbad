/*
 * Integer codes for the colorant mode: CMYK is 1, RGB is 2 and LAB is 3. The static block
 * registers each code under its name with the base class.
 */
package com.belvovio.metadata;

public final class ColorantColorMode extends com.belvovio.metadata.internal.c.a.ms.e.D {

    public static final int CMYK = 1;
    public static final int RGB = 2;
    public static final int LAB = 3;

    static {
        // The registration pairs each name string with its integer code, so the codes must stay
        // unique.
        register(new e(ColorantColorMode.class, Integer.class) {
            {
                addConstant("CMYK", CMYK);
                addConstant("RGB", RGB);
                addConstant("LAB", LAB);
            }
        });
    }

    private ColorantColorMode() {
    }
}
