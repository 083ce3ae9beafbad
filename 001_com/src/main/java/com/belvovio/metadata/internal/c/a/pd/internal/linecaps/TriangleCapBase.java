/*
 * Computes a rectangle around a line's end point, 1.5 line widths along the line and 1.5 across
 * it. It also builds sibling caps from the rectangle's start-side edge. Subclasses call
 * computeCorners and then createCap, which reads topLeft and bottomLeft. startCap and endCap hold
 * the results for applyCaps, and stay null until a subclass sets them.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.linecaps;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.PathSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.Transform;

import java.util.Iterator;

public abstract class TriangleCapBase extends StrokedShape {
    protected PointF2 topLeft;
    protected PointF2 topRight;
    protected PointF2 bottomLeft;
    protected PointF2 bottomRight;
    protected Cap startCap;
    protected Cap endCap;

    protected TriangleCapBase(float lineWidth, Transform ctm, PointF2 startDirection, PointF2 cp1, PointF2 cp2, PointF2 startPoint){
        super(lineWidth, ctm, startDirection, cp1, cp2, startPoint);
    }

    protected void computeCorners(PointF2 start, PointF2 end) {
        // pl is the rectangle's side: with lineWidth 2 it is 3, which makes radius 1.5.
        float pl = 1.5f * lineWidth;
        float radius = pl / 2;
        float dy = Math.abs(start.getY() - end.getY());
        float dx = Math.abs(start.getX() - end.getX());
        float length = (float) Math.sqrt(dx * dx + dy * dy);
        float sin = dy / length;
        // Coincident start and end points give length zero, which makes sin, cos and every corner
        // NaN.
        float cos = dx / length;

        float dyr = radius * sin;
        float dxr = radius * cos;

        float centerX = end.getX();
        float centerY = end.getY();
        // For start (0,0), end (10,0) and lineWidth 2, the start-side centre is (8.5,0) and the
        // far-side centre is (11.5,0). y stays 0 because dyr is 0 and 0 < 0 is false.
        float x0 = start.getX() < end.getX() ? centerX - dxr : centerX + dxr;
        float y0 = start.getY() < end.getY() ? centerY - dyr : centerY + dyr;
        float x1 = start.getX() < end.getX() ? centerX + dxr : centerX - dxr;
        float y1 = start.getY() < end.getY() ? centerY + dyr : centerY - dyr;

        PointF2 v = new PointF2(centerX - x0, centerY - y0);
        // A horizontal v takes the upright branch, which avoids dividing by its zero y.
        PointF2 perpendicular = v.getY() == 0 ?
                new PointF2(-v.getY() / v.getX(), 1) :
                new PointF2(1, -v.getX() / v.getY());
        PointF2 scaledVector = scaleVector(perpendicular, pl / 2);

        float absX = Math.abs(scaledVector.getX());
        float absY = Math.abs(scaledVector.getY());

        // The branches pick offset signs from v's quadrant so the left and right corners lie on
        // opposite sides of the line, perpendicular to it.
        if (v.getX() > 0)
            if (v.getY() > 0) {
                topLeft = new PointF2(x0 - absX, y0 + absY);
                topRight = new PointF2(x1 - absX, y1 + absY);
                bottomLeft = new PointF2(x0 + absX, y0 - absY);
                bottomRight = new PointF2(x1 + absX, y1 - absY);
            }
            else {
                topLeft = new PointF2(x0 + absX, y0 + absY);
                topRight = new PointF2(x1 + absX, y1 + absY);
                bottomLeft = new PointF2(x0 - absX, y0 - absY);
                bottomRight = new PointF2(x1 - absX, y1 - absY);
            }
        else
        if (v.getY() > 0) {
            topLeft = new PointF2(x0 - absX, y0 - absY);
            topRight = new PointF2(x1 - absX, y1 - absY);
            bottomLeft = new PointF2(x0 + absX, y0 + absY);
            bottomRight = new PointF2(x1 + absX, y1 + absY);
        }
        else {
            topLeft = new PointF2(x0 + absX, y0 - absY);
            topRight = new PointF2(x1 + absX, y1 - absY);
            bottomLeft = new PointF2(x0 - absX, y0 + absY);
            bottomRight = new PointF2(x1 - absX, y1 + absY);
        }
    }

    /**
     * Must follow computeCorners, since the cap starts from the start-side edge between topLeft
     * and bottomLeft.
     */
    protected Cap createCap(Iterator<PathSegment> siblingSegment) {
        return createCap(topLeft, bottomLeft, siblingSegment);
    }
}
