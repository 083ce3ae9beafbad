package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

/**
 * Specifies the types of images and colors that are affected by a
 * color-adjustment operation.
 */

public final class ColorMatrixFlag extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum {
    /**
     * The color transform matrix is applied to all image pixels. This affects all colors except those with grays.
     */
    public final static int Default = 0;

    /**
     * The color transform matrix is applied to all image pixels except grayscale image pixels.
     */
    public final static int SkipGrays = 1;

    /**
     * The color transform matrix is applied to grayscale image pixels only.
     */
    public final static int AltGrays = 2;

    static {
        // Registers the names so the enum helper can map each value to its name and back.
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum.register(new com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum.SimpleEnum(ColorMatrixFlag.class, Integer.class) {
            {
                addConstant("Default", (long) Default); // 0
                addConstant("SkipGrays", (long) SkipGrays); // 1
                addConstant("AltGrays", (long) AltGrays); // 2
            }
        });
    }

    private ColorMatrixFlag() {
    }
}
