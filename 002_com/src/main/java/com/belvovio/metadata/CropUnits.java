/*
 * Integer codes for crop units: 0 for pixels, 1 for inches and 2 for centimeters. Each is
 * registered by name with the base class.
 */
package com.belvovio.metadata;

/**
 * Specifies the possible crop units.
 *
 */
public final class CropUnits extends com.belvovio.metadata.internal.c.a.ms.e.D {
    private CropUnits() {
    }

    /**
     * Pixels.
     */
    public static final int Pixels = 0;
    /**
     * Inches.
     */
    public static final int Inches = 1;
    /**
     * Centimeters.
     */
    public static final int Cm = 2;

    static {
        // The registered names must match the constant names, and the codes must stay distinct.
        register(new e(CropUnits.class, Integer.class) {
            {
                addConstant("Pixels", Pixels);
                addConstant("Inches", Inches);
                addConstant("Cm", Cm);
            }
        });
    }
}
