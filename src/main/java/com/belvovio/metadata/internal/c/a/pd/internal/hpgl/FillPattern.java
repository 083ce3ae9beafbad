/*
 * Lists fill pattern kinds, each tied to a numeric code read through getCode; copyValues returns a
 * fresh copy of the constants array and fromName needs the exact constant name.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.hpgl;

public enum FillPattern {
    SOLID1(1),
    SOLID2(2),
    HATCHING(3),
    CROSS_HATCH(4),
    SHADING(10),
    RASTER(11),
    PCL_CROSS_HATCH_PATTERN(21),
    PCL_USER_DEFINED(22);

    int code;

    public static FillPattern[] copyValues() {
        return values().clone();
    }

    public static FillPattern fromName(String name) {
        // Enum.valueOf throws IllegalArgumentException for an unknown name and
        // NullPointerException for null.
        return Enum.valueOf(FillPattern.class, name);
    }

    private FillPattern(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }
}
