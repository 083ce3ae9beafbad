/*
 * Scales points between canvas units and fractions of a canvas. scalePoint multiplies by the
 * canvas size and normalizePoints divides by it.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.shapes2;

import com.belvovio.metadata.internal.c.a.cd.PointF;
import com.belvovio.metadata.internal.c.a.cd.Size;
import com.belvovio.metadata.internal.lib.imaging.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.lib.imaging.core.internal.runtime.SystemArray;
import com.belvovio.metadata.internal.lib.imaging.core.internal.lang.TypeConverter;

final class PointScaler {
    public static PointF scalePoint(PointF value, Size size) {
        return new PointF(value.getX() * size.getWidth(), value.getY() * size.getHeight());
    }

    /**
     * Each point is divided by the canvas width and height, so (50, 25) on a 200 by 100 canvas
     * becomes (0.25, 0.25). The result has one entry per input point, in the same order.
     */
    public static PointF[] normalizePoints(Size canvas, PointF... points) {
        if (points == null) {
            throw new ArgumentNullException("coordinates");
        }

        PointF[] result = (PointF[]) SystemArray.getArray(
                SystemArray.newInstance(TypeConverter.getTypeInfo(PointF.class), points.length));

        for (int i = 0; i < points.length; i++) {
            // Writes the normalized value into the slot result[i] through CloneTo rather than
            // assigning a new reference.
            normalizePoint(points[i].Clone(), canvas.Clone()).CloneTo(result[i]);
        }

        return result;
    }

    private static PointF normalizePoint(PointF point, Size canvas) {
        return new PointF(point.getX() / canvas.getWidth(), point.getY() / canvas.getHeight());
    }

}
