/*
 * Numbers twelve color models from 0 to 11 without gaps as int constants, and registers each name
 * with the same value in the Enum base when the class initializes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cmx.objectmodel.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

public final class ColorModels extends Enum {
    /**
     * Invalid takes 0, so a zero value, such as an int field never assigned, reads as Invalid
     * rather than as a real model.
     */
    public static final int Invalid = 0;
    public static final int Pantone = 1;
    public static final int CMYK = 2;
    public static final int CMYK255 = 3;
    public static final int CMY = 4;
    public static final int RGB = 5;
    public static final int HSB = 6;
    public static final int HLS = 7;
    public static final int BW = 8;
    public static final int Gray = 9;
    public static final int YIQ255 = 10;
    public static final int LAB = 11;

    static {
        // Entries are written as long literals; CMYK at 2 appears as 2L and must stay equal to its
        // field.
        register(new SimpleEnum(ColorModels.class, Integer.class) {
            {
                addConstant("Invalid", 0L);
                addConstant("Pantone", 1L);
                addConstant("CMYK", 2L);
                addConstant("CMYK255", 3L);
                addConstant("CMY", 4L);
                addConstant("RGB", 5L);
                addConstant("HSB", 6L);
                addConstant("HLS", 7L);
                addConstant("BW", 8L);
                addConstant("Gray", 9L);
                addConstant("YIQ255", 10L);
                addConstant("LAB", 11L);
            }
        });
    }

    private ColorModels() {
    }
}
