/*
 * Hatch fill styles, each carrying a numeric code from 1 to 6 that getValue returns. fromName
 * looks a style up by its constant name, never by that code.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.hpgl;

public enum HatchStyle {
    HORIZONTAL(1),
    VERTICAL(2),
    UP_RIGHT_DIAGONAL(3),
    UP_LEFT_DIAGONAL(4),
    CROSS(5),
    DIAGONAL_CROSS(6);

    private int value;

    public static HatchStyle[] copyValues() {
        return values().clone();
    }

    public static HatchStyle fromName(String name) {
        return Enum.valueOf(HatchStyle.class, name);
    }

    HatchStyle(int shading) {
        this.value = shading;
    }

    public int getValue() {
        return value;
    }
}
