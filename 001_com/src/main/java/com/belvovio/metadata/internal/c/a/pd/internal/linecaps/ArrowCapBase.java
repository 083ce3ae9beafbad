/*
 * Computes the corner points of an arrow head at the end of a line and builds sibling caps from
 * them. computeCorners moves a base point a distance h back from the end point along the line. It
 * then offsets that base point to each side to give outerStart and outerEnd, while innerStart
 * stays on the end point itself. Subclasses call computeCorners first and then createCap, which
 * passes the two outer points on.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.linecaps;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.PathSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.Transform;

import java.util.Iterator;

public abstract class ArrowCapBase extends StrokedShape {
    /**
     * Set by computeCorners to the end point itself, the apex that the outer points connect to
     * when drawn.
     */
    protected PointF2 innerStart;
    protected PointF2 outerStart;
    protected PointF2 outerEnd;
    protected Cap startCap;
    protected Cap endCap;

    protected ArrowCapBase(float lineWidth, Transform ctm, PointF2 startDirection, PointF2 cp1, PointF2 cp2, PointF2 startPoint) {
        super(lineWidth, ctm, startDirection, cp1, cp2, startPoint);
    }

    protected void computeCorners(PointF2 start, PointF2 end) {
        // With lineWidth 2, d is 4 and h is about 3.464, so the base sits about 3.464 back from
        // the end point.
        float d = lineWidth * 2;
        // Height of an equilateral triangle with side d
        float h = (float) Math.sqrt(3) * d / 2;

        float dy = Math.abs(start.getY() - end.getY());
        float dx = Math.abs(start.getX() - end.getX());
        float length = (float) Math.sqrt(dx * dx + dy * dy);
        // Coincident start and end points make length zero, so sin and cos become NaN, and every
        // corner becomes NaN too.
        float sin = dy / length;
        float cos = dx / length;

        float dyh = h * sin;
        float dxh = h * cos;

        float centerX = end.getX();
        float centerY = end.getY();
        // The comparisons move the base toward start. For start (0,0) and end (10,0) with h 3.464,
        // x0 is 6.536, and y0 stays 0 because 0 < 0 is false and dyh is 0.
        float x0 = start.getX() < end.getX() ? centerX - dxh : centerX + dxh;
        float y0 = start.getY() < end.getY() ? centerY - dyh : centerY + dyh;

        PointF2 v = new PointF2(centerX - x0, centerY - y0);
        // A horizontal v, whose y is zero, takes the upright branch, which avoids dividing by v's
        // zero y.
        PointF2 perpendicular = v.getY() == 0 ?
                new PointF2(-v.getY() / v.getX(), 1) :
                new PointF2(1, -v.getX() / v.getY());
        PointF2 scaledVector = scaleVector(perpendicular, lineWidth);

        float absX = Math.abs(scaledVector.getX());
        float absY = Math.abs(scaledVector.getY());

        // The four branches pick offset signs from the quadrant of v so that the offset stays
        // perpendicular to v: when v's components share a sign, the offsets take opposite signs,
        // and otherwise they take matching ones.
        if (v.getX() > 0)
            if (v.getY() > 0) {
                outerStart = new PointF2(x0 - absX, y0 + absY);
                outerEnd = new PointF2(x0 + absX, y0 - absY);
            }
            else {
                outerStart = new PointF2(x0 + absX, y0 + absY);
                outerEnd = new PointF2(x0 - absX, y0 - absY);
            }
        else
        if (v.getY() > 0) {
            outerStart = new PointF2(x0 - absX, y0 - absY);
            outerEnd = new PointF2(x0 + absX, y0 + absY);
        }
        else {
            outerStart = new PointF2(x0 + absX, y0 - absY);
            outerEnd = new PointF2(x0 - absX, y0 + absY);
        }

        innerStart = new PointF2(centerX, centerY);
    }

    /**
     * Needs computeCorners to have run first, since it passes the current outerStart and outerEnd
     * on.
     */
    protected Cap createCap(Iterator<PathSegment> siblingSegment) {
        return createCap(outerStart, outerEnd, siblingSegment);
    }
}
