package com.belvovio.metadata.internal.elements.internal.margins;

/**
 * Holds a segment type with its x and y coordinate arrays; the final fields fix the references,
 * not the contents.
 */
public class SegmentData {

    public final SegmentType segmentType;
    public final float[] xValues;
    public final float[] yValues;

    public SegmentData(SegmentType segmentType, float[] xValues, float[] yValues) {
        this.segmentType = segmentType;
        this.xValues = xValues;
        this.yValues = yValues;
    }

}
