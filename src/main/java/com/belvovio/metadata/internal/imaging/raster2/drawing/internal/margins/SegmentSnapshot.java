package com.belvovio.metadata.internal.imaging.raster2.drawing.internal.margins;

/**
 * Segment snapshot
 */
public class SegmentSnapshot {
    /**
     * Gets the segment type.
     */
    public final SegmentType segmentType;

    /**
     * Gets the X coordinates.
     */
    public final float[] xCoords;
    /**
     * Gets the Y coordinates.
     */
    public final float[] yCoords;

    /**
     * The arrays are stored as given, not copied, so later changes by the caller show through.
     */
    public SegmentSnapshot(SegmentType segmentType, float[] xCoords, float[] yCoords) {
        this.segmentType = segmentType;

        this.xCoords = xCoords;
        this.yCoords = yCoords;
    }
}
