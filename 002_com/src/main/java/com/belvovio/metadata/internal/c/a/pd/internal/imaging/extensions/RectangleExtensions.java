/*
 * Converts the library's integer and float rectangles to java.awt rectangle types through the GDI
 * converters. It also computes the bounding box of two float rectangles.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.extensions;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.RectangleF;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.BitUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gdi.GdiRectangleF;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gdi.GdiRectangleHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters.RectangleConverter;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

public final class RectangleExtensions {
    private RectangleExtensions() {
    }

    /**
     * The integer rectangle maps to java.awt.Rectangle. The float overload below maps to
     * Rectangle2D.Float.
     */
    public static Rectangle toGdiRectangle(com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle rectangle) {
        return GdiRectangleHelper.toRectangle(RectangleConverter.toGdi(rectangle));
    }

    public static Rectangle2D.Float toGdiRectangle(RectangleF rectangle) {
        return GdiRectangleF.toRectangle2D(RectangleConverter.toGdi(rectangle));
    }

    /**
     * Returns the smallest rectangle that covers both inputs. For (0, 0, 10, 10) and (5, 5, 10,
     * 10), x and y are 0 and w = max(10, 15) - 0 = 15, so the result is (0, 0, 15, 15). A
     * zero-size rectangle is not skipped, so its position still widens the union.
     */
    public static RectangleF unionWith(RectangleF rectangle1, RectangleF rectangle2) {
        float x;
        float y;
        float w;
        float h;

        x = BitUtils.min(rectangle1.getX(), rectangle2.getX());
        y = BitUtils.min(rectangle1.getY(), rectangle2.getY());
        w = BitUtils.max(rectangle1.getRight(), rectangle2.getRight()) - x;
        h = BitUtils.max(rectangle1.getBottom(), rectangle2.getBottom()) - y;
        return new RectangleF(x, y, w, h);
    }
}
