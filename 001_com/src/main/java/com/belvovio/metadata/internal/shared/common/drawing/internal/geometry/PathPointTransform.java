/*
 * Maps a point of a rectangle onto a skewed frame by turning its position into width and height
 * fractions, scaling them by two axis lengths and stepping from a center along each axis angle.
 */
package com.belvovio.metadata.internal.shared.common.drawing.internal.geometry;

import com.belvovio.metadata.internal.shared.common.drawing.internal.primitives.FloatPoint;
import com.belvovio.metadata.internal.shared.common.drawing.internal.primitives.RectangleF2;

/**
 * Maps points of a rectangle onto two axes given by lengths and angles.
 */
public final class PathPointTransform {

    public static FloatPoint mapPoint(RectangleF2 rectangle, FloatPoint center, double majorAxis, double minorAxis, double majorAxisAngle, double minorAxisAngle, FloatPoint point) {
        FloatPoint centerPoint = center;

        float x = point.getX();
        float y = point.getY();

        float x0 = rectangle.getX();
        float y0 = rectangle.getY();
        float w0 = rectangle.getWidth();
        float h0 = rectangle.getHeight();

        // Normalized point, in range 0 .. 1
        double xi = (x - x0) / w0;
        // The division is done in float and widened afterwards; a zero width or height gives
        // infinity or NaN rather than an exception, and points outside the rectangle fall outside
        // 0..1.
        double yi = (y - y0) / h0;

        // Translate point to elliptical coordinates
        double majorAxisDestination = majorAxis * xi;
        // For example, xi = 0.5 with majorAxis = 8 gives a step of 4 along the major angle.
        double minorAxisDestination = minorAxis * yi;

        // Create major and minor elliptical offsets
        FloatPoint majorAxesOffsets = GeometryUtils.offsetAlongAngle(centerPoint, majorAxisAngle, majorAxisDestination);
        FloatPoint minorAxesOffsets = GeometryUtils.offsetAlongAngle(centerPoint, minorAxisAngle, minorAxisDestination);

        // Both offsets start at the center, so it is subtracted once: center (10,10), offsets
        // (13,10) and (10,14) give (13,14).
        return new FloatPoint(majorAxesOffsets.getX() + minorAxesOffsets.getX() - centerPoint.getX(), majorAxesOffsets.getY() + minorAxesOffsets.getY() - centerPoint.getY());
    }
}
