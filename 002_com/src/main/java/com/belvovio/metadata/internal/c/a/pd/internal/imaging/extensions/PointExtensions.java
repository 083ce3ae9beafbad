/*
 * Converts point types element by element. Point arrays become PointF arrays, and PointF values
 * become java.awt Point2D.Float through the intermediate GDI point form. For both array methods a
 * null input returns null, and an empty input returns an empty array.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.extensions;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Point;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.PointF;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.ArrayHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gdi.GdiPointHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters.PointConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;

import java.awt.geom.Point2D;

public final class PointExtensions {
    private PointExtensions() {
    }

    public static PointF[] toPointsArray(Point[] points) {
        PointF[] pointFs = null;
        if (points != null) {
            // The result has the same length as the input, and each slot is filled by
            // Point.to_PointF in input order.
            pointFs = (PointF[]) (PointF[]) ArrayHelper.createArray(ArrayHelper.createArray(TypeHelper.getType(PointF.class), points.length));
            for (int i = 0; i < points.length; i++) {
                pointFs[i] = Point.to_PointF(points[i]);
            }
        }
        return pointFs;
    }

    public static Point2D.Float[] toGdiPoints(PointF[] points) {
        Point2D.Float[] gdiPoints = null;
        if (points != null) {
            gdiPoints = new Point2D.Float[points.length];
            for (int i = 0; i < points.length; i++) {
                // Each element goes through toGdiPoint, so the array and single-point conversions
                // give the same values.
                gdiPoints[i] = toGdiPoint(points[i]);
            }
        }
        return gdiPoints;
    }

    public static Point2D.Float toGdiPoint(PointF point) {
        // Converts in two steps: PointConverter builds the GDI point, then GdiPointHelper turns it
        // into a Point2D.Float.
        return GdiPointHelper.toPoint2DFloat(PointConverter.toGdi(point));
    }
}
