/*
 * Fixed set of fill pattern kinds, with helpers to copy the constant list and to look up a
 * constant by its exact name.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.page;

/**
 * Enum representing fill pattern
 */
public enum PclFillPattern {

    SOLID_BLACK,

    SOLID_WHITE,

    SHADING,

    CROSS_HATCH,

    USER_DEFINED,

    CURRENT;

    /**
     * values() already returns a new array each time, and the clone makes one more copy.
     */
    public static PclFillPattern[] copyValues() {
        return values().clone();
    }

    /**
     * The name must match a constant exactly; an unknown name throws IllegalArgumentException and
     * null throws NullPointerException.
     */
    public static PclFillPattern fromName(String name) {
        return Enum.valueOf(PclFillPattern.class, name);
    }
}
