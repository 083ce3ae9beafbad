/*
 * Defines the bitmap conversion modes as plain int constants, 0 through 2. The static block
 * registers each value with its display name with EnumBase. The private constructor means the
 * class is never instantiated.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render3;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

public final class BitmapConversionMode extends EnumBase {
    public static final int NONE = 0;

    public static final int GRAYSCALE = 1;

    public static final int BLACK_AND_WHITE = 2;

    private BitmapConversionMode() {
    }

    private static final class BitmapConversionModeInfo extends EnumTypeBuilder {
        BitmapConversionModeInfo() {
            super(BitmapConversionMode.class, Integer.class);
            this.addConstant("None", (long)0);
            this.addConstant("Grayscale", (long)1);
            this.addConstant("BlackAndWhite", (long)2);
        }
    }

    static {
        // Registration runs once, when the class is first loaded, so the names are available
        // wherever the constants are resolved through EnumBase.
        register(new BitmapConversionModeInfo());
    }
}
