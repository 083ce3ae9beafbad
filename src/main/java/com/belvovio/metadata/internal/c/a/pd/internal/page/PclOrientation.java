/*
 * Four page orientations, with the same copy and lookup-by-name helpers as the fill pattern enum.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.page;

/**
 * Enum representing orientation
 */
public enum PclOrientation {

    PORTRAIT,

    LANDSCAPE,

    REVERSE_PORTRAIT,

    REVERSE_LANDSCAPE;

    public static PclOrientation[] copyValues() {
        return values().clone();
    }

    /**
     * Matching is exact and case-sensitive; an unknown name throws IllegalArgumentException.
     */
    public static PclOrientation fromName(String name) {
        return Enum.valueOf(PclOrientation.class, name);
    }
}
