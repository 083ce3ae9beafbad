/*
 * Declares color-model codes as int constants and registers a builder that pairs each code's name
 * with the same number, stored as a long. Registration runs in the static initializer, once, when
 * the class is first initialized.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.colors;

import com.belvovio.metadata.internal.c.a.pd.internal.core.EnumBase;

public final class ColorType extends EnumBase {
    public static final int Grayscale = 0;
    public static final int Bgr = 1;
    public static final int Rgb = 2;
    public static final int YCbCr = 3;
    public static final int Cmyk = 4;
    public static final int Ycck = 5;
    public static final int CieLab = 6;

    static {
        register(new ColorTypeInfo());
    }

    /**
     * The private constructor means no instances exist; callers use only the constants.
     */
    private ColorType() {
    }

    private static final class ColorTypeInfo extends EnumTypeBuilder {

        ColorTypeInfo() {
            super(ColorType.class, Integer.class);
            // Each value must match its int constant above, or the registered names and the
            // constants will disagree.
            addConstant("Grayscale", 0L);
            addConstant("Bgr", 1L);
            addConstant("Rgb", 2L);
            addConstant("YCbCr", 3L);
            addConstant("Cmyk", 4L);
            addConstant("Ycck", 5L);
            addConstant("CieLab", 6L);
        }
    }
}
