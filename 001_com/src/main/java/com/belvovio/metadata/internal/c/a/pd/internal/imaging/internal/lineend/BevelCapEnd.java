/*
 * Draws a bevel cap as a triangle through three corners and trims the back side's two end lists
 * where the stroke meets the cap. prepare must run before finish, because finish reads the hit1
 * and hit2 results that only prepare assigns here; buildPath and finish both write into the shared
 * sink.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lineend;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroke2.StrokeSink;

public class BevelCapEnd extends LineEndBase
{

    public BevelCapEnd(float strokeWidth, StrokeSink sink, FloatPoint mostLeft,
        FloatPoint left, FloatPoint top, FloatPoint right)
    {
        super(strokeWidth, sink, mostLeft, left, top, right);
    }

    @Override
    public void prepare()
    {
        computePoints(point4, point3);
        // swap trades the coordinates held by the two point objects, so buildPath starts from what
        // was computed as the third corner.
        swap(corner2, corner3);

        hit1 = findIntersection(backSubpath.getBack().back());
        hit2 = findIntersection(backSubpath.getFront().back());

        // Each count is the number of items before the crossing, and removeBack drops that many
        // items from the matching end list.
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
        sink.moveTo(corner2.getX(), corner2.getY());
        sink.lineTo(corner1.getX(), corner1.getY());
        sink.lineTo(corner3.getX(), corner3.getY());
    }

}
