/*
 * Converts integer points to float points and back, rounding each coordinate when going to
 * integers, for single points, arrays and jagged arrays.
 */
package com.belvovio.metadata.internal.imaging.core.raster2.internal.conversion;

import com.belvovio.metadata.internal.imaging.core.raster2.FloatPoint;
import com.belvovio.metadata.internal.imaging.core.raster2.Point2;
import com.belvovio.metadata.internal.imaging.core.raster2.internal.lang.MathUtils;
import com.belvovio.metadata.internal.imaging.core.raster2.internal.runtime.ColorMath;

public final class PointConverter {

    public static Point2 toIntPoint(FloatPoint p) {
        // Each coordinate is rounded with MathUtils.round before ColorMath.toInt turns it into an
        // int.
        return new Point2(
            ColorMath.toInt(MathUtils.round(p.getX())),
            ColorMath.toInt(MathUtils.round(p.getY())));
    }

    public static Point2[] toIntPointArray(FloatPoint[] p) {
        Point2[] result = new Point2[p.length];
        // The index advances with the loop so the result keeps input order.
        int i = 0;
        for(var point : p)
            result[i++] = new Point2(
                ColorMath.toInt(MathUtils.round(point.getX())),
                ColorMath.toInt(MathUtils.round(point.getY())));
        return result;
    }

    public static FloatPoint toFloatPoint(Point2 p) {
        return new FloatPoint(p.getX(), p.getY());
    }

    public static FloatPoint[] toFloatPointArray(Point2[] p) {
        FloatPoint[] result = new FloatPoint[p.length];
        int i = 0;
        for(var point : p) {
            result[i++] = new FloatPoint(point.getX(), point.getY());
        }
        return result;
    }

    public static FloatPoint[][] toFloatPointMatrix(Point2[][] p) {
        // Only the outer array is allocated here; each row is converted separately, so rows may
        // differ in length.
        FloatPoint[][] result = new FloatPoint[p.length][];
        int i = 0;
        for(var points : p)
            result[i++] = toFloatPointArray(points);
        return result;
    }
}
