/*
 * Defines integer constants for an interpolation setting and registers each one with its display
 * name in EnumBase when the class is initialised. INVALID is -1, outside the 0 to 4 run of the
 * other values, and the private constructor prevents any instance.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafile3;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

final class InterpolationMode2 extends EnumBase {
    public static final int GDI_DEFAULT = 0;
    public static final int HIGH_SPEED = 1;
    public static final int HIGH_QUALITY = 2;
    public static final int NONE = 3;
    public static final int HALF = 4;
    public static final int INVALID = -1;

    static {
        register(new EnumBase.EnumTypeBuilder(InterpolationMode2.class, Integer.class) {
            {
                addConstant("GdiDefault", GDI_DEFAULT);
                addConstant("HighSpeed", HIGH_SPEED);
                addConstant("HighQuality", HIGH_QUALITY);
                addConstant("None", NONE);
                addConstant("Half", HALF);
                addConstant("Invalid", INVALID);
            }
        });
    }

    private InterpolationMode2() {
    }
}
