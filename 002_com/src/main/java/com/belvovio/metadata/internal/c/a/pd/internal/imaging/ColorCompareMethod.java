package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

/**
 * Specifies the type of a method used to compare color.
 */
public final class ColorCompareMethod extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum {
    /**
     * Sum of squared differences between corresponding components.
     */
    public final static int Euclidian = 0;

    static {
        // Registers the single constant name so the enum helper can map the value to its name and
        // back.
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum.register(new com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum.SimpleEnum(ColorCompareMethod.class, Integer.class) {
            {
                addConstant("Euclidian", (long) Euclidian);
            }
        });
    }

    private ColorCompareMethod() {
    }
}
