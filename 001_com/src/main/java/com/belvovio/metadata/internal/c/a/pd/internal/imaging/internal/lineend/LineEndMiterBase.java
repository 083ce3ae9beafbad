/*
 * Computes the four corners of a pointed cap around an end point and searches for crossings along
 * edges that start at the back corner. computePoints must run before findIntersection, which reads
 * corner2. BevelCapStart fills the hit fields in prepare and reads them in finish.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lineend;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroke2.StrokeItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroke2.StrokeSink;

import java.util.Iterator;

public abstract class LineEndMiterBase extends LineEnd
{

    protected FloatPoint corner1;
    protected FloatPoint corner2;
    protected FloatPoint corner3;
    protected FloatPoint corner4;
    protected SearchResult hit1;
    protected SearchResult hit2;

    protected LineEndMiterBase(float strokeWidth, StrokeSink sink, FloatPoint mostLeft,
        FloatPoint left, FloatPoint top, FloatPoint right)
    {
        super(strokeWidth, sink, mostLeft, left, top, right);
    }

    protected void computePoints(FloatPoint left, FloatPoint right)
    {
        // The reach r is the full width, raised to sqrt(4.5) (about 2.12) when the width is at
        // most 1. Example: width 0.5 gives r 2.12 and width 2 gives r 2.
        float multiplicator = this.width <= 1 ? (float) Math.sqrt(4.5) : 1;
        float r = width * multiplicator;
        float b1 = Math.abs(left.getY() - right.getY());
        float b2 = Math.abs(left.getX() - right.getX());
        float hyp = (float) Math.sqrt((b1 * b1) + (b2 * b2));

        float sin1 = b1 / hyp;
        float cos1 = b2 / hyp;

        float sin = r * sin1;
        float cos = r * cos1;

        float x0 = right.getX(), y0 = right.getY();
        // (leftX, leftY) lies r behind right along the left-to-right direction and (rightX,
        // rightY) lies r beyond it; with a tie the matching offset is zero.
        float leftX = left.getX() < right.getX() ? x0 - cos : x0 + cos;
        float leftY = left.getY() < right.getY() ? y0 - sin : y0 + sin;
        float rightX = left.getX() < right.getX() ? x0 + cos : x0 - cos;
        float rightY = left.getY() < right.getY() ? y0 + sin : y0 - sin;

        FloatPoint midPoint = new FloatPoint(right.getX() - leftX, right.getY() - leftY);

        FloatPoint extension;

        if (midPoint.getY() == 0)
        {
            extension = new FloatPoint(-midPoint.getY() / midPoint.getX(), 1);
        }
        else
        {
            extension = new FloatPoint(1, -midPoint.getX() / midPoint.getY());
        }
        // corner3 and corner4 are placed r to each side of right itself, not of the back or front
        // points.
        extension = scale(extension, width * multiplicator);

        float extX = Math.abs(extension.getX());
        float extY = Math.abs(extension.getY());

        // Example: left (0,0), right (10,0) and width 2 give r 2, midPoint (2,0) and extension
        // (0,2), so corner3 (10,2), corner4 (10,-2), corner1 (12,0) and corner2 (8,0), a diamond
        // around right.
        if (midPoint.getX() > 0)
        {
            if (midPoint.getY() > 0)
            {
                corner3 = new FloatPoint(x0 - extX, y0 + extY);
                corner4 = new FloatPoint(x0 + extX, y0 - extY);
            }
            else
            {
                corner3 = new FloatPoint(x0 + extX, y0 + extY);
                corner4 = new FloatPoint(x0 - extX, y0 - extY);
            }
        }
        else
        {
            if (midPoint.getY() > 0)
            {
                corner3 = new FloatPoint(x0 - extX, y0 - extY);
                corner4 = new FloatPoint(x0 + extX, y0 + extY);
            }
            else
            {
                corner3 = new FloatPoint(x0 + extX, y0 - extY);
                corner4 = new FloatPoint(x0 - extX, y0 + extY);
            }
        }
        corner1 = new FloatPoint(rightX, rightY);
        corner2 = new FloatPoint(leftX, leftY);
    }

    protected SearchResult findIntersection(
        FloatPoint top,
        Iterator<StrokeItem> iterator)
    {

        // Tests the edge from the back corner corner2 to top, so computePoints must have set
        // corner2 first.
        return findIntersection(corner2, top, iterator);
    }

}
