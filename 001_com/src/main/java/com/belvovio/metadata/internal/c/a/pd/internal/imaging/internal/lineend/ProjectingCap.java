/*
 * Draws a triangular cap whose tip lies one half-width beyond an end point and whose base crosses
 * the end point one half-width to each side. The reversed flag chooses whether point1, with point2
 * setting the direction, or point3, with point4 setting the direction, is capped. prepare computes
 * the corners and must run before buildPath; finish adds nothing.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lineend;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroke2.StrokeSink;

public class ProjectingCap extends LineEnd
{

    private boolean reversed;

    private FloatPoint corner2;
    private FloatPoint corner3;
    private FloatPoint corner4;

    protected ProjectingCap(boolean reversed, float strokeWidth, StrokeSink sink, FloatPoint mostLeft,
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
            // After the swap the unreversed path visits the computed corners in the same order as
            // the reversed one: fourth, second, third.
            swap(corner3, corner4);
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
            sink.moveTo(corner4.getX(), corner4.getY());
            sink.lineTo(corner2.getX(), corner2.getY());
            sink.lineTo(corner3.getX(), corner3.getY());
        }
        else
        {
            sink.moveTo(corner3.getX(), corner3.getY());
            sink.lineTo(corner2.getX(), corner2.getY());
            sink.lineTo(corner4.getX(), corner4.getY());
        }
    }

    private void computePoints(FloatPoint left, FloatPoint right)
    {
        float r = this.width / 2;
        float b1 = Math.abs(left.getY() - right.getY());
        float b2 = Math.abs(left.getX() - right.getX());
        float hyp = (float) Math.sqrt((b1 * b1) + (b2 * b2));

        float sin1 = b1 / hyp;
        float cos1 = b2 / hyp;

        float sin = r * sin1;
        float cos = r * cos1;

        // Here (leftX, leftY) lies r beyond right in the left-to-right direction, and (rightX,
        // rightY) steps back by the same offsets, landing on right up to rounding.
        float leftX = left.getX() < right.getX() ? right.getX() + cos : right.getX() - cos;
        float leftY = left.getY() < right.getY() ? right.getY() + sin : right.getY() - sin;
        float rightX = left.getX() < right.getX() ? leftX - cos : leftX + cos;
        float rightY = left.getY() < right.getY() ? leftY - sin : leftY + sin;

        // midPoint points along the direction of travel with length r, so corner3 and corner4 end
        // up perpendicular to it around (rightX, rightY).
        FloatPoint midPoint = new FloatPoint(leftX - rightX, leftY - rightY);

        FloatPoint extension;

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

        // Example: left (0,0), right (10,0) and width 4 give r 2, leftX 12, rightX 10, midPoint
        // (2,0) and extension (0,2), so corner3 (10,2), corner4 (10,-2) and the tip corner2
        // (12,0).
        if (midPoint.getX() > 0)
        {
            if (midPoint.getY() > 0)
            {
                corner3 = new FloatPoint(rightX - extX, rightY + extY);
                corner4 = new FloatPoint(rightX + extX, rightY - extY);
            }
            else
            {
                corner3 = new FloatPoint(rightX + extX, rightY + extY);
                corner4 = new FloatPoint(rightX - extX, rightY - extY);
            }
        }
        else
        {
            if (midPoint.getY() > 0)
            {
                corner3 = new FloatPoint(rightX - extX, rightY - extY);
                corner4 = new FloatPoint(rightX + extX, rightY + extY);
            }
            else
            {
                corner3 = new FloatPoint(rightX + extX, rightY - extY);
                corner4 = new FloatPoint(rightX - extX, rightY + extY);
            }
        }
        corner2 = new FloatPoint(leftX, leftY);
    }

}
