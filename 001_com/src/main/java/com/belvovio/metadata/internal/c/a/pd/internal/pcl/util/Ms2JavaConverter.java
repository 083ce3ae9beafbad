/*
 * Copies the coordinates of this library's float rectangle, size and point types into the matching
 * java.awt.geom Float shapes, field for field, so Java 2D code can use measurements produced
 * elsewhere; each call builds a new object.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pcl.util;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public final class Ms2JavaConverter {
    public static Rectangle2D.Float toRectangle(RectangleF2 rectangleF) {
        return new Rectangle2D.Float(rectangleF.getX(), rectangleF.getY(),rectangleF.getWidth(),rectangleF.getHeight());
    }

    /**
     * A size has no position, so the rectangle is anchored at the origin (0, 0) with the size's
     * width and height.
     */
    public static Rectangle2D.Float toRectangleFromSize(SizeF2 sizeF) {
        return new Rectangle2D.Float(0f,0f, sizeF.getWidth(), sizeF.getHeight());
    }

    public static Point2D.Float toPoint(PointF2 pointF) {
        return new Point2D.Float(pointF.getX(), pointF.getY());
    }
}
