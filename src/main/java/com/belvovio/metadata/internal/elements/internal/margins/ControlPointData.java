/*
 * Holds a segment type with its x and y coordinate arrays; the final fields fix the array
 * references, not their contents.
 */
package com.belvovio.metadata.internal.elements.internal.margins;

public class ControlPointData {
    public final SegmentType segmentType;
    public final float[] xValues;
    public final float[] yValues;

    public ControlPointData(SegmentType segmentType, float[] xValues, float[] yValues) {
        this.segmentType = segmentType;
        this.xValues = xValues;
        this.yValues = yValues;
    }
}
