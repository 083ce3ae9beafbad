package com.belvovio.metadata.internal.geometry2;

public enum SegmentType {

    LINE, QUAD, CURVE;

    /**
     * Returns a clone of array.
     */
    public static SegmentType[] copyValues() {
        // The clone keeps callers from altering the enum's own values array.
        return values().clone();
    }
}
