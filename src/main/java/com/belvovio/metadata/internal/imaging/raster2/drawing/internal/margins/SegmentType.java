package com.belvovio.metadata.internal.imaging.raster2.drawing.internal.margins;

/**
 * Segment type
 */
public enum SegmentType {
    /**
     * Line segment
     */
    LINE,
    /**
     * Quad segment
     */
    QUAD,
    /**
     * Curve segment
     */
    CURVE;

    /**
     * Gets all available segment types.
     *
     * @return All enum items
     */
    public static SegmentType[] getAll() {
        // Each caller gets its own array, so changing it cannot affect other callers.
        return SegmentType.values().clone();
    }
}
