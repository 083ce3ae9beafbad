/*
 * Builds a square cap one line width on each side, centred on the line's end point. computeCorners
 * steps half a width back and forward along the line and half a width to each side, which gives
 * four corners. Unflipped caps use cp1→cp2 and add the two cross edges as segments. Flipped caps
 * use startDirection→startPoint, add nothing, and trace the corners in the opposite direction.
 * applyCaps is empty.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.linecaps;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.Transform;

public class SquareCorneredCap extends StrokedShape {
    /**
     * Comes from the factory's start flag.
     */
    private boolean flipped;
    /**
     * topLeft and bottomLeft lie on the side toward start, and topRight and bottomRight lie past
     * the end point.
     */
    protected PointF2 topLeft;
    protected PointF2 topRight;
    protected PointF2 bottomLeft;
    protected PointF2 bottomRight;

    public SquareCorneredCap(boolean flipped, float lineWidth, Transform ctm, PointF2 startDirection, PointF2 cp1, PointF2 cp2, PointF2 startPoint){
        super(lineWidth, ctm, startDirection, cp1, cp2, startPoint);
        this.flipped = flipped;
    }

    @Override
    public void buildPath() {
        if (flipped) {
            computeCorners(startDirection, startPoint);
        }
        else {
            computeCorners(cp1, cp2);
            // Adds the two edges that cross the line, one at each end of the square.
            addSegment(topLeft, bottomLeft);
            addSegment(topRight, bottomRight);
        }
    }

    @Override
    public void applyCaps() {
    }

    @Override
    public void draw() {
        if (flipped) {
            // The order bottom-left, bottom-right, top-right, top-left is the reverse of the
            // unflipped loop below.
            commands.moveTo(bottomLeft.getX(), bottomLeft.getY());
            commands.lineTo(bottomRight.getX(), bottomRight.getY());
            commands.lineTo(topRight.getX(), topRight.getY());
            commands.lineTo(topLeft.getX(), topLeft.getY());
        }
        else {
            commands.moveTo(topLeft.getX(), topLeft.getY());
            commands.lineTo(topRight.getX(), topRight.getY());
            commands.lineTo(bottomRight.getX(), bottomRight.getY());
            commands.lineTo(bottomLeft.getX(), bottomLeft.getY());
        }
    }

    protected void computeCorners(PointF2 start, PointF2 end) {
        // With lineWidth 2 the square spans 2 along the line and 2 across it.
        float radius = lineWidth / 2;
        float dy = Math.abs(start.getY() - end.getY());
        float dx = Math.abs(start.getX() - end.getX());
        float length = (float) Math.sqrt(dx * dx + dy * dy);
        // Coincident start and end points give length zero, which makes sin, cos and all four
        // corners NaN.
        float sin = dy / length;
        float cos = dx / length;

        float dyr = radius * sin;
        float dxr = radius * cos;

        float centerX = end.getX();
        float centerY = end.getY();
        // x0, y0 lies half a width back toward start and x1, y1 half a width past the end. For
        // start (0,0), end (10,0) and lineWidth 2 these are (9,0) and (11,0); y stays 0 because 0
        // < 0 is false and dyr is 0.
        float x0 = start.getX() < end.getX() ? centerX - dxr : centerX + dxr;
        float y0 = start.getY() < end.getY() ? centerY - dyr : centerY + dyr;
        float x1 = start.getX() < end.getX() ? centerX + dxr : centerX - dxr;
        float y1 = start.getY() < end.getY() ? centerY + dyr : centerY - dyr;

        // Half-width offset perpendicular to the line direction
        PointF2 v = new PointF2(centerX - x0, centerY - y0);
        // A horizontal v takes the upright branch, which avoids dividing by its zero y.
        PointF2 perpendicular = v.getY() == 0 ?
                new PointF2(-v.getY() / v.getX(), 1) :
                new PointF2(1, -v.getX() / v.getY());
        PointF2 scaledVector = scaleVector(perpendicular, lineWidth / 2);

        float absX = Math.abs(scaledVector.getX());
        float absY = Math.abs(scaledVector.getY());

        // The branches pick offset signs from v's quadrant to keep the offset perpendicular.
        // Taking the scaled offset as (0,1) in the example, the second branch gives topLeft (9,1),
        // topRight (11,1), bottomLeft (9,-1) and bottomRight (11,-1).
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
}
