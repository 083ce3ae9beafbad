package com.belvovio.metadata.internal.c.a.pd.internal.hpgl;

/**
 * HPGL Label Direction
 */
public enum LabelDirection {

    /**
     * Normal label up
     */
    NORMAL, 

    /**
     * Reversed label up
     */
    REVERSED;

    /**
     * Returns a fresh array each call, so callers may modify it without affecting other callers.
     */
    public static LabelDirection[] copyValues() {
        return values().clone();
    }

    /**
     * Throws IllegalArgumentException for an unknown name and NullPointerException for null;
     * matching is case-sensitive against the constant names.
     */
    public static LabelDirection fromName(String name) {
        return Enum.valueOf(LabelDirection.class, name);
    }
}
