/*
 * Draws a start-of-line bevel as a four-sided outline around an end point and trims the back
 * side's two end lists where the stroke crosses it. prepare fills the corners and both hit
 * results, and finish then draws to any hit point found, so prepare must run first.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lineend;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroke2.StrokeSink;

public class BevelCapStart extends LineEndMiterBase
{

    public BevelCapStart(float strokeWidth, StrokeSink sink, FloatPoint mostLeft,
        FloatPoint left, FloatPoint top, FloatPoint right)
    {
        super(strokeWidth, sink, mostLeft, left, top, right);
    }

    @Override
    public void prepare()
    {
        computePoints(point4, point3);
        // After this swap, hit1 tests the segment from the back corner corner2 to the side corner
        // corner3, and hit2 tests the segment from corner2 to corner4.
        swap(corner3, corner4);

        hit1 = findIntersection(corner3, backSubpath.getBack().back());
        hit2 = findIntersection(corner4, backSubpath.getFront().back());

        removeBack(sink.getBackSide().getFirstEnds(), hit1.getCount());
        removeBack(sink.getBackSide().getSecondEnds(), hit2.getCount());
    }

    @Override
    public void finish()
    {
        if (hit1.getPoint() != null)
        {
            sink.lineTo(hit1.getPoint().getX(), hit1.getPoint().getY());
        }
        if (hit2.getPoint() != null)
        {
            sink.extendTo(hit2.getPoint().getX(), hit2.getPoint().getY());
        }

    }

    @Override
    public void buildPath()
    {
        sink.moveTo(corner3.getX(), corner3.getY());
        sink.lineTo(corner1.getX(), corner1.getY());
        sink.lineTo(corner4.getX(), corner4.getY());
        sink.lineTo(corner2.getX(), corner2.getY());
    }

}
