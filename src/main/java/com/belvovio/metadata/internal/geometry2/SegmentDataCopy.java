package com.belvovio.metadata.internal.geometry2;

/**
 * Holds a segment type and two coordinate arrays, storing the references as given; the fields are
 * final, but the array contents can still change.
 */
public class SegmentDataCopy {

    public final SegmentType segmentType;
    public final float[] firstCoords;
    public final float[] secondCoords;

    public SegmentDataCopy(SegmentType segmentType, float[] firstCoords, float[] secondCoords) {
        this.segmentType = segmentType;
        this.firstCoords = firstCoords;
        this.secondCoords = secondCoords;
    }

}
