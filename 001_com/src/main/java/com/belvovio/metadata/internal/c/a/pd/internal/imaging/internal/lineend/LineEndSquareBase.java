/*
 * Computes a square around an end point with sides one and a half times the stroke width and finds
 * where the stroke items cross its rear edge. computePoints sets the four corners, and
 * findIntersection reads corner1 and corner3, so findIntersection must follow computePoints. The
 * hit fields are declared here for subclasses.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lineend;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroke2.StrokeItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroke2.StrokeSink;

import java.util.Iterator;

public abstract class LineEndSquareBase extends LineEnd
{

    protected FloatPoint corner1;
    protected FloatPoint corner2;
    protected FloatPoint corner3;
    protected FloatPoint corner4;
    protected SearchResult hit1;
    protected SearchResult hit2;

    protected LineEndSquareBase(float strokeWidth, StrokeSink sink, FloatPoint mostLeft,
        FloatPoint left, FloatPoint top, FloatPoint right)
    {
        super(strokeWidth, sink, mostLeft, left, top, right);

    }

    protected void computePoints(FloatPoint left, FloatPoint right)
    {
        // r is three quarters of the width, so each side of the square, 2r, is 1.5 times the
        // width. Example: width 4 gives r 3.
        float r = 1.5f * this.width / 2;
        float b1 = Math.abs(left.getY() - right.getY());
        float b2 = Math.abs(left.getX() - right.getX());
        float hyp = (float) Math.sqrt((b1 * b1) + (b2 * b2));

        float sin1 = b1 / hyp;
        float cos1 = b2 / hyp;

        float sin = r * sin1;
        float cos = r * cos1;

        float x0 = right.getX(), y0 = right.getY();
        // (leftX, leftY) lies r behind right along the left-to-right direction and (rightX,
        // rightY) lies r beyond it; a tie leaves a zero offset, so the branch taken does not
        // matter.
        float leftX = left.getX() < right.getX() ? x0 - cos : x0 + cos;
        float leftY = left.getY() < right.getY() ? y0 - sin : y0 + sin;
        float rightX = left.getX() < right.getX() ? x0 + cos : x0 - cos;
        float rightY = left.getY() < right.getY() ? y0 + sin : y0 - sin;

        FloatPoint midPoint = new FloatPoint(right.getX() - leftX, right.getY() - leftY);
        FloatPoint extension;

        // The extension is perpendicular to midPoint: (0, 1) when midPoint is horizontal and (1,
        // -x/y) otherwise. It is then scaled to r.
        if (midPoint.getY() == 0)
        {
            extension = new FloatPoint(-midPoint.getY() / midPoint.getX(), 1);
        }
        else
        {
            extension = new FloatPoint(1, -midPoint.getX() / midPoint.getY());
        }
        extension = scale(extension, r);

        float extX = Math.abs(extension.getX());
        float extY = Math.abs(extension.getY());

        // Example: left (0,0), right (10,0) and width 4 give leftX 7, rightX 13 and extension
        // (0,3), so corner1 (7,3), corner2 (13,3), corner3 (7,-3) and corner4 (13,-3).
        if (midPoint.getX() > 0)
        {
            if (midPoint.getY() > 0)
            {
                corner1 = new FloatPoint(leftX - extX, leftY + extY);
                corner2 = new FloatPoint(rightX - extX, rightY + extY);
                corner3 = new FloatPoint(leftX + extX, leftY - extY);
                corner4 = new FloatPoint(rightX + extX, rightY - extY);
            }
            else
            {
                corner1 = new FloatPoint(leftX + extX, leftY + extY);
                corner2 = new FloatPoint(rightX + extX, rightY + extY);
                corner3 = new FloatPoint(leftX - extX, leftY - extY);
                corner4 = new FloatPoint(rightX - extX, rightY - extY);
            }
        }
        else
        {
            if (midPoint.getY() > 0)
            {
                corner1 = new FloatPoint(leftX - extX, leftY - extY);
                corner2 = new FloatPoint(rightX - extX, rightY - extY);
                corner3 = new FloatPoint(leftX + extX, leftY + extY);
                corner4 = new FloatPoint(rightX + extX, rightY + extY);
            }
            else
            {
                corner1 = new FloatPoint(leftX + extX, leftY - extY);
                corner2 = new FloatPoint(rightX + extX, rightY - extY);
                corner3 = new FloatPoint(leftX - extX, leftY + extY);
                corner4 = new FloatPoint(rightX - extX, rightY + extY);
            }
        }
    }

    protected SearchResult findIntersection(Iterator<StrokeItem> iterator)
    {
        // In every branch corner1 and corner3 are built from the rear point (leftX, leftY), so
        // this tests the rear edge of the square; in the example that edge is x = 7 from y 3 to
        // -3.
        return findIntersection(corner1, corner3, iterator);
    }
}
