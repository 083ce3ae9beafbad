/*
 * Defines integer color-mode constants, and on class initialization hands EnumBase a registrar
 * that pairs each of the five values with a name.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colormodes;

public final class ColorMode extends com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase {

    public final static int RGB = 0;

    public final static int HSB = 1;

    public final static int CMYK = 2;

    /**
     * The values skip 3 to 6, so only the five listed numbers are registered.
     */
    public final static int LAB = 7;

    public final static int GRAYSCALE = 8;

    /**
     * The private constructor means the class is used only through its constants.
     */
    private ColorMode() {
    }

    static {
        com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase.register(new ColorModeRegistrar());
    }

    private static final class ColorModeRegistrar extends com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase.EnumTypeBuilder {
        ColorModeRegistrar() {
            super(ColorMode.class, Integer.class);

            addConstant("RGB", RGB);
            addConstant("HSB", HSB);
            addConstant("CMYK", CMYK);
            // These two registered names differ in spelling from their field names.
            addConstant("Lab", LAB);
            addConstant("GrayScale", GRAYSCALE);
        }
    }
}
