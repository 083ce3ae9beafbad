/*
 * Converts imaging API points to FloatPoint, either singly or as arrays; a null array yields null,
 * and each element keeps its index.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imagingapi.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;

/**
 * Converts point types.
 */
public final class PointConverter {
    public static FloatPoint[] toPoints(PointF2[] points) {
        FloatPoint[] result = null;
        if (points != null) {
            result = new FloatPoint[points.length];
            for (int i = 0; i < points.length; i++) {
                result[i] = toPoint(points[i]);
            }
        }

        return result;
    }

    public static FloatPoint toPoint(PointF2 point) {
        // Copies x and y; a null point throws NullPointerException when it is read.
        return new FloatPoint(point.getX(), point.getY());
    }

    public static FloatPoint toPointF(Point2 point) {
        // Same conversion as toPoint, but for Point2 input.
        return new FloatPoint(point.getX(), point.getY());
    }

    private PointConverter() {
    }
}
