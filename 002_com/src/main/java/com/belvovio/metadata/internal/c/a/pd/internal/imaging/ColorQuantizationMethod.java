/*
 * Integer constants None (0) and Popularity (1) select the final palette generation method, and a
 * static initializer registers both names with the shared Enum registry keyed to this class.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

/**
 * Final palette generation method.
 */
public final class ColorQuantizationMethod extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum {
    /**
     * No any transformations of source colors
     */
    public final static int None = 0;

    /**
     * Averages pixels in each block.
     */
    public final static int Popularity = 1;

    static {
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum.register(new com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum.SimpleEnum(ColorQuantizationMethod.class, Integer.class) {
            {
                addConstant("None", (long) None);
                addConstant("Popularity", (long) Popularity);
            }
        });
    }

    /**
     * Private so the class serves only as a holder of constants.
     */
    private ColorQuantizationMethod() {
    }
}
