/*
 * Defines nine int interpolation codes, 0 through 7 plus invalid at -1, and registers each by
 * display name with EnumBase during class initialization.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafile3;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

final class InterpolationMode extends EnumBase {
    /**
     * The leading underscore keeps this field name apart from the Java keyword default. Its
     * registered name is plain Default.
     */
    public static final int _Default = 0;
    public static final int low = 1;
    public static final int high = 2;
    public static final int bilinear = 3;
    public static final int bicubic = 4;
    public static final int nearestNeighbor = 5;
    public static final int highQualityBilinear = 6;
    public static final int highQualityBicubic = 7;
    /**
     * The value is negative, so it lies outside the 0 to 7 range of the other codes. It is
     * registered below as -1L.
     */
    public static final int invalid = -1;

    private InterpolationMode() {
    }

    static {
        EnumBase.register(new Registrar());
    }

    private static final class Registrar extends EnumBase.EnumTypeBuilder {
        Registrar() {
            super(InterpolationMode.class, Integer.class);
            addConstant("Default", 0L);
            addConstant("Low", 1L);
            addConstant("High", 2L);
            addConstant("Bilinear", 3L);
            addConstant("Bicubic", 4L);
            addConstant("NearestNeighbor", 5L);
            addConstant("HighQualityBilinear", 6L);
            addConstant("HighQualityBicubic", 7L);
            addConstant("Invalid", -1L);
        }
    }
}
