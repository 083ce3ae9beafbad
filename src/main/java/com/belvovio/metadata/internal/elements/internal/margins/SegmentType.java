/*
 * Lists three segment kinds; copyValues returns a separate array callers may modify.
 */
package com.belvovio.metadata.internal.elements.internal.margins;

public enum SegmentType {
    LINE,
    QUAD,
    CURVE;

    public static SegmentType[] copyValues() {
        return SegmentType.values().clone();
    }
}
