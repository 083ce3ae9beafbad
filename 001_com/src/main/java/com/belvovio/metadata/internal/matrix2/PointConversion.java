/*
 * Converts Pen coordinates into Vector2 and PointF values.
 */
package com.belvovio.metadata.internal.matrix2;

import com.belvovio.metadata.internal.common.graphics.imaging.Pen;
import com.belvovio.metadata.internal.common.graphics.imaging.PointF;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.vectors.Vector2;

public final class PointConversion {
    public static Vector2 toVector(Pen pen) {
        return new Vector2(pen.getX(), pen.getY());
    }

    public static PointF[] prependPoint(Pen[] pens, PointF point) {
        // The result has one more slot than pens: a copy of point at index 0, then each pen's X
        // and Y in order, so 2 pens give 3 points.
        PointF[] points = new PointF[pens.length + 1];
        points[0] = point.copy();
        for (int i = 0; i < pens.length; i++) {
            points[i + 1] = new PointF(pens[i].getX(), pens[i].getY());
        }

        return points;
    }
}
