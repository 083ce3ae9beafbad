/*
 * Pairs a SegmentType with two float arrays, stored as the given references without copying or
 * checking lengths.
 */
package com.belvovio.metadata.internal.imaging.formats.psd.internal.shapes;

public class SegmentData {
    public final SegmentType type;
    public final float[] coordsA;
    public final float[] coordsB;

    public SegmentData(SegmentType t, float[] a, float[] b) {
        this.type = t;
        this.coordsA = a;
        this.coordsB = b;
    }
}
