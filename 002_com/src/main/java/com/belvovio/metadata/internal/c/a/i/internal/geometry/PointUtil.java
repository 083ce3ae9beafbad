/*
 * Converts Point2 values into float point types: one point into a PointF2, or an array of points
 * into a PointF array headed by a copy of a given point.
 */
package com.belvovio.metadata.internal.c.a.i.internal.geometry;

import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.streams2.PointF;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF2;

public final class PointUtil {
    
    public static PointF2 toPoint(Point2 point) {
        return new PointF2(point.getX(), point.getY());
    }
    
    // Returns a copy of the first point followed by the given points.
    public static PointF[] prependPoints(Point2[] points, PointF first) {
        // One extra slot holds the leading point, so an empty points array yields a one-element
        // result.
        PointF[] result = new PointF[points.length + 1];
        result[0] = first.copy();
        for (int i = 0; i < points.length; ++i) {
            // Each source point shifts one slot: points[0] lands in result[1], points[n-1] in
            // result[n].
            result[i + 1] = new PointF(points[i].getX(), points[i].getY());
        }
        return result;
    }
}
