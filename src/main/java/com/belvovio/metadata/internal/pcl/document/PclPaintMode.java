/*
 * Four modes for painting text. copyValues returns a fresh array, and parse requires the exact
 * constant name.
 */
package com.belvovio.metadata.internal.pcl.document;

public enum PclPaintMode {
    FILL,
    STROKE,
    FILL_STROKE,
    INVISIBLE;

    public static PclPaintMode[] copyValues() {
        return values().clone();
    }

    public static PclPaintMode parse(String val) {
        return Enum.valueOf(PclPaintMode.class, val);
    }
}
