/*
 * Pairs a segment type with two coordinate arrays; the arrays are kept by reference, so callers
 * can still change their contents.
 */
package com.belvovio.metadata.internal.geometry2;

public class PathSegmentData {

    public final SegmentType segmentType;
    public final float[] firstCoords;
    public final float[] secondCoords;

    public PathSegmentData(SegmentType segmentType, float[] firstCoords, float[] secondCoords) {
        this.segmentType = segmentType;
        this.firstCoords = firstCoords;
        this.secondCoords = secondCoords;
    }

}
