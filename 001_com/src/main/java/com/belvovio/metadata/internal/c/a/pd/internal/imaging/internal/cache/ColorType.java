/*
 * Defines six int constants for color models and registers each one under a display name with
 * EnumBase when the class loads, so callers pass plain ints such as PixelFormat2's colorType.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache;

import com.belvovio.metadata.internal.c.a.pd.internal.l58y.EnumBase;

public final class ColorType extends EnumBase {
    /**
     * available colors: Y
     */
    public static final int grayscale = 0;
    /**
     * available colors: BGR
     */
    public static final int bgr = 1;
    /**
     * available colors: RGB
     */
    public static final int rgb = 2;
    /**
     * available colors: YCbCr
     */
    public static final int yCbCr = 3;
    /**
     * available colors: CMYK
     */
    public static final int cmyk = 4;
    /**
     * available colors: YCCK
     */
    public static final int ycck = 5;

    static {
        // The builder declares Integer as the underlying type to match the int fields.
        EnumBase.register(new EnumTypeBuilder(ColorType.class, Integer.class) {
            {
                // The registered names differ in case from the fields, for example value 1 is
                // registered as "BGR".
                addConstant("Grayscale", grayscale);
                addConstant("BGR", bgr);
                addConstant("RGB", rgb);
                addConstant("YCbCr", yCbCr);
                addConstant("CMYK", cmyk);
                addConstant("YCCK", ycck);
            }
        });
    }

    /**
     * Blocks instantiation; only the static values are used.
     */
    private ColorType() {
    }
}
