/*
 * Builds a small pointed cap sized by half a line width. computeCorners puts the tip half a line
 * width past the end point and the two base points half a line width to each side of the end
 * point. The flipped flag switches the reference line from cp1→cp2 to startDirection→startPoint,
 * skips the base segment and reverses the drawing order. applyCaps does nothing, and no sibling
 * caps are created.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.linecaps;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.Transform;

public class OpenArrowCap extends StrokedShape {
    /**
     * Comes from the factory's start flag.
     */
    private boolean flipped;
    private PointF2 topPoint;
    private PointF2 leftPoint;
    private PointF2 rightPoint;

    protected OpenArrowCap(boolean flipped, float lineWidth, Transform ctm, PointF2 startDirection, PointF2 cp1, PointF2 cp2, PointF2 startPoint) {
        super(lineWidth, ctm, startDirection, cp1, cp2, startPoint);
        this.flipped = flipped;
    }

    @Override
    public void buildPath() {
        // A flipped cap only computes its corners and adds no segment.
        if (flipped) {
            computeCorners(startDirection, startPoint);
        }
        else {
            computeCorners(cp1, cp2);
            // Passes the base line between the two side points to addSegment.
            addSegment(leftPoint, rightPoint);
        }
    }

    @Override
    public void applyCaps() {
    }

    @Override
    public void draw() {
        if (flipped) {
            // Flipped draws right, tip, left, while the other case draws left, tip, right, so both
            // trace the same two lines in opposite order.
            commands.moveTo(rightPoint.getX(), rightPoint.getY());
            commands.lineTo(topPoint.getX(), topPoint.getY());
            commands.lineTo(leftPoint.getX(), leftPoint.getY());
        }
        else {
            commands.moveTo(leftPoint.getX(), leftPoint.getY());
            commands.lineTo(topPoint.getX(), topPoint.getY());
            commands.lineTo(rightPoint.getX(), rightPoint.getY());
        }
    }

    private void computeCorners(PointF2 start, PointF2 end) {
        // With lineWidth 2, start (0,0) and end (10,0), radius is 1. x1 becomes 11, x0 steps back
        // to 10 and both y values stay 0, so the tip is (11,0) and the base centre is the end
        // point.
        float radius = lineWidth/2;
        float dy = Math.abs(start.getY() - end.getY());
        float dx = Math.abs(start.getX() - end.getX());
        float length = (float) Math.sqrt(dx * dx + dy * dy);
        // Coincident start and end points give length zero, which makes sin, cos and every point
        // NaN.
        float sin = dy / length;
        float cos = dx / length;

        float dyr = radius * sin;
        float dxr = radius * cos;

        float centerX = end.getX();
        float centerY = end.getY();
        // Tip lies beyond the end point, the base half a line width back from it
        float x1 = start.getX() < end.getX() ? centerX + dxr : centerX - dxr;
        float y1 = start.getY() < end.getY() ? centerY + dyr : centerY - dyr;
        float x0 = start.getX() < end.getX() ? x1 - dxr : x1 + dxr;
        float y0 = start.getY() < end.getY() ? y1 - dyr : y1 + dyr;

        PointF2 v = new PointF2(x1 - x0, y1 - y0);
        // A horizontal v takes the upright branch, which avoids dividing by its zero y.
        PointF2 perpendicular = v.getY() == 0 ?
                new PointF2(-v.getY() / v.getX(), 1) :
                new PointF2(1, -v.getX() / v.getY());
        PointF2 scaledVector = scaleVector(perpendicular, lineWidth/2);

        float absX = Math.abs(scaledVector.getX());
        float absY = Math.abs(scaledVector.getY());

        // The branches pick offset signs from v's quadrant so the two base points lie on either
        // side of the line, perpendicular to it.
        if (v.getX() > 0)
            if (v.getY() > 0) {
                leftPoint = new PointF2(x0 - absX, y0 + absY);
                rightPoint = new PointF2(x0 + absX, y0 - absY);
            }
            else {
                leftPoint = new PointF2(x0 + absX, y0 + absY);
                rightPoint = new PointF2(x0 - absX, y0 - absY);
            }
        else
            if (v.getY() > 0) {
                leftPoint = new PointF2(x0 - absX, y0 - absY);
                rightPoint = new PointF2(x0 + absX, y0 + absY);
            }
            else {
                leftPoint = new PointF2(x0 + absX, y0 - absY);
                rightPoint = new PointF2(x0 - absX, y0 + absY);
            }

        // The tip is x1, y1, half a line width beyond the end point.
        topPoint = new PointF2(x1, y1);
    }
}
