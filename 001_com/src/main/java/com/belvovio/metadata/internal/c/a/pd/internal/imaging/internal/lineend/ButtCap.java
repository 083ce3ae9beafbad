/*
 * Builds a square cap as a closed four-point outline centred on one end point of the stroke, and
 * the reversed flag chooses which pair of input points is used. prepare computes the corners and
 * buildPath writes them to the sink, so prepare must run first. finish adds nothing.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lineend;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroke2.StrokeSink;

public class ButtCap extends LineEnd
{

    /**
     * When true the square is centred on point1, with point2 setting the direction; otherwise it
     * is centred on point3, with point4 setting the direction.
     */
    private boolean reversed;
    protected FloatPoint corner1;
    protected FloatPoint corner2;
    protected FloatPoint corner3;
    protected FloatPoint corner4;

    public ButtCap(boolean reversed, float strokeWidth, StrokeSink sink, FloatPoint mostLeft,
        FloatPoint left, FloatPoint top, FloatPoint right)
    {
        super(strokeWidth, sink, mostLeft, left, top, right);
        this.reversed = reversed;
    }

    @Override
    public void prepare()
    {
        if (this.reversed)
        {
            computePoints(point2, point1);
        }
        else
        {
            computePoints(point4, point3);
            // After these swaps the unreversed path visits the computed corners in the same order
            // as the reversed path: third, fourth, second, first.
            swap(corner1, corner3);
            swap(corner2, corner4);
        }
    }

    @Override
    public void finish()
    {
    }

    @Override
    public void buildPath()
    {
        if (this.reversed)
        {
            sink.moveTo(corner3.getX(), corner3.getY());
            sink.lineTo(corner4.getX(), corner4.getY());
            sink.lineTo(corner2.getX(), corner2.getY());
            sink.lineTo(corner1.getX(), corner1.getY());
        }
        else
        {
            sink.moveTo(corner1.getX(), corner1.getY());
            sink.lineTo(corner2.getX(), corner2.getY());
            sink.lineTo(corner4.getX(), corner4.getY());
            sink.lineTo(corner3.getX(), corner3.getY());
        }
    }

    protected void computePoints(FloatPoint left, FloatPoint right)
    {
        // r is half the width, and the corners lie r along the direction and r across it from
        // right, so they form a square whose side equals the width.
        float r = this.width / 2;
        float b1 = Math.abs(left.getY() - right.getY());
        float b2 = Math.abs(left.getX() - right.getX());
        // hyp is the distance between the two points. If the points coincide it is zero, and the
        // sines and cosines below become NaN.
        float hyp = (float) Math.sqrt((b1 * b1) + (b2 * b2));

        float sin1 = b1 / hyp;
        float cos1 = b2 / hyp;

        float sin = r * sin1;
        float cos = r * cos1;

        float x0 = right.getX(), y0 = right.getY();
        // (leftX, leftY) lies r behind right along the left-to-right direction and (rightX,
        // rightY) lies r beyond it. A tie in a coordinate falls to the second branch, where the
        // matching offset is zero anyway.
        float leftX = left.getX() < right.getX() ? x0 - cos : x0 + cos;
        float leftY = left.getY() < right.getY() ? y0 - sin : y0 + sin;
        float rightX = left.getX() < right.getX() ? x0 + cos : x0 - cos;
        float rightY = left.getY() < right.getY() ? y0 + sin : y0 - sin;

        FloatPoint midPoint = new FloatPoint(right.getX() - leftX, right.getY() - leftY);

        FloatPoint extension;

        // extension is perpendicular to midPoint: it is (0, 1) when midPoint is horizontal, and
        // otherwise (1, -x/y), so the division never uses a zero y.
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

        // The quadrant of midPoint sets the signs on the absolute extension. Example: left (0,0),
        // right (10,0) and width 4 give r 2, leftX 8, rightX 12, midPoint (2,0) and extension
        // (0,2), so the second branch yields (8,2), (12,2), (8,-2) and (12,-2).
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

}
