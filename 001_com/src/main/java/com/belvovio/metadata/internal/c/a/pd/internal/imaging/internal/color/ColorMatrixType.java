/*
 * Defines four color matrix kinds as int constants and registers a builder that pairs each name
 * with its value. The registered names and numbers must stay in step with the public constants.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.color;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

public final  class ColorMatrixType extends EnumBase {
    /**
     * The private constructor means no instances are made; callers use only the int constants.
     */
    private  ColorMatrixType() {
    }

    private static final class ColorMatrixTypeInfo extends EnumBase.EnumTypeBuilder {
        ColorMatrixTypeInfo() {
            // Integer sets the underlying value type, and each addConstant value matches a public
            // constant below.
            super(ColorMatrixType.class, Integer.class);
            addConstant("MATRIX", 0L);
            addConstant("SATURATE", 1L);
            addConstant("HUE_ROTATE", 2L);
            addConstant("LUMINANCE_TO_ALPHA", 3L);
        }
    }
    static {
        // Registration runs once, when the class is first initialized.
        EnumBase.register(new ColorMatrixTypeInfo());
    }
    /**
     * Matrix
     */
    public static final int MATRIX = 0;

    /**
     * Saturate
     */
    public static final int SATURATE = 1;

    /**
     * HueRotate
     */
    public static final int HUE_ROTATE = 2;

    /**
     * LuminanceToAlpha
     */
    public static final int LUMINANCE_TO_ALPHA = 3;

}
