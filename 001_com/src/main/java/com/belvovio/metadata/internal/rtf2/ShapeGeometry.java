package com.belvovio.metadata.internal.rtf2;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/**
 Geometry information about a shape.
 */
public class ShapeGeometry {
    private long handle;
    private int angle;
    private boolean flipped;
    private boolean normalized;
    private boolean mirrored;
    private ShapeLayout source;

    /**
     * The center is packed into one long once, so later changes to the shape's center do not show
     * up in this object.
     */
    ShapeGeometry(ShapeLayout shape) throws Exception {
        handle = 0;
        normalized = false;
        mirrored = false;
        // This overwrites the 0 that was assigned to handle above.
        handle = com.belvovio.metadata.internal.rtf2.internal.PackedPoint.pack(shape.getCenterX(), shape.getCenterY());
        angle = ((ShapeTransform) shape.transform).getRotation();
        flipped = ((ShapeTransform) shape.transform).isFlipped();
        source = shape;
    }

    /**
     Transforms the given point of the shape; the second coordinate is used twice.
     
     @param left Left-hand coordinate.
     @param top Top coordinate.
     */
    public Dimension toPageSize(float left, float top) {
        long point = transformPoint(left, top, top);
        return com.belvovio.metadata.internal.rtf2.internal.ListUtil.toDimension(point);
    }

    /**
     * Returns a packed point, which callers unpack, for example with ListUtil.toDimension.
     */
    private long transformPoint(float left, float top, float bottom) {
        return com.belvovio.metadata.internal.rtf2.internal.BitUtil.transform(handle, left, top, bottom);
    }

    /**
     Gets the center of the shape.
     */
    public Point2D.Float getCenter() {
        // Unpacks the center that was packed at construction.
        return com.belvovio.metadata.internal.rtf2.internal.PackedPoint.toPointF(handle);
    }
}
