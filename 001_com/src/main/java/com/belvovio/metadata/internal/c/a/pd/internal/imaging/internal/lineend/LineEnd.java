/*
 * Holds the state and geometry helpers shared by the cap shapes: the stroke width, the sink that
 * receives path commands, the front and back subpaths read from the sink's sides, and four input
 * points. Subclasses compute corners from pairs of these points. findIntersection then searches
 * the stroke items for the first segment that crosses a cap edge, and removeFront or removeBack
 * trims an end list by the count in the returned SearchResult.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lineend;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroke2.StrokeItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroke2.StrokeSink;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroke2.Subpath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroking.SubpathEnds;

import java.util.Iterator;

public abstract class LineEnd implements LineEndShape
{
    protected float width;
    protected StrokeSink sink;
    protected Subpath frontSubpath;
    protected Subpath backSubpath;

    /**
     * point1 to point4 hold copy() results of mostLeft, left, top and right, in that order.
     */
    protected FloatPoint point1;
    protected FloatPoint point2;
    protected FloatPoint point3;
    protected FloatPoint point4;

    protected LineEnd(
        float strokeWidth,
        StrokeSink sink,
        FloatPoint mostLeft,
        FloatPoint left,
        FloatPoint top,
        FloatPoint right)
    {
        this.width = strokeWidth;
        this.sink = sink;
        // Both subpaths are read from the sink once, at construction.
        this.frontSubpath = sink.getFrontSide().getSubpath();
        this.backSubpath = sink.getBackSide().getSubpath();
        this.point1 = mostLeft.copy();
        this.point2 = left.copy();
        this.point3 = top.copy();
        this.point4 = right.copy();
    }

    protected SearchResult findIntersection(FloatPoint p, FloatPoint top, Iterator<StrokeItem> iterator)
    {
        FloatPoint p3 = null;
        FloatPoint prev = null;
        int index = 0;
        // Walks the items until a crossing is found, skipping items whose point is null and
        // testing each segment between consecutive non-null points against the segment from p to
        // top.
        while (p3 == null && iterator.hasNext())
        {
            index++;
            FloatPoint pnext = iterator.next().getPoint();
            if (pnext != null)
            {
                if (prev != null)
                {
                    p3 = intersect(p, top, prev, pnext);
                }
                prev = pnext;
            }
        }
        // index counts every item consumed, null-point items included. On a hit, index - 1 leaves
        // out the item that ends the crossing segment. Example: points A, B and C crossing on B–C
        // stop at index 3, giving a count of 2.
        return new SearchResult(p3, p3 == null ? index : index - 1);
    }

    protected void removeFront(SubpathEnds dest, int count)
    {
        removeItems(dest.front(), count);
    }

    protected void removeBack(SubpathEnds dest, int count)
    {
        removeItems(dest.back(), count);
    }

    private void removeItems(Iterator<StrokeItem> iterator, int count)
    {
        int counter = 0;
        // Removes up to count items from the start of the iterator and stops early if the iterator
        // runs out; a count of zero or less removes nothing. The iterator must support remove.
        while (iterator.hasNext() && counter < count)
        {
            counter++;
            iterator.next();
            iterator.remove();
        }
    }

    // Rescales pt to the length w.
    public static FloatPoint scale(FloatPoint pt, float w)
    {
        // A zero-length pt gives an infinite factor and NaN coordinates.
        float k = w / (float) Math.sqrt(pt.getX() * pt.getX() + pt.getY() * pt.getY());
        return new FloatPoint(pt.getX() * k, pt.getY() * k);
    }

    // Intersection of the segments p0-p1 and p2-p3, or null when they are parallel or do not meet.
    public static FloatPoint intersect(FloatPoint p0, FloatPoint p1, FloatPoint p2, FloatPoint p3)
    {
        // p_s1 is the cross product of the two direction vectors. s is the position along p0–p1
        // and t the position along p2–p3, and both must lie in 0..1 with the ends included.
        // Example: p0 (0,0), p1 (2,0), p2 (1,-1) and p3 (1,1) give p_s1 -4, s 0.5, t 0.5 and the
        // point (1,0).
        float p_s1 = (p0.getX() - p1.getX()) * (p3.getY() - p2.getY()) - (p0.getY() - p1.getY()) * (p3.getX() - p2.getX());
        float p_s2 = (p0.getX() - p2.getX()) * (p3.getY() - p2.getY()) - (p0.getY() - p2.getY()) * (p3.getX() - p2.getX());
        float p_t = (p0.getX() - p1.getX()) * (p0.getY() - p2.getY()) - (p0.getY() - p1.getY()) * (p0.getX() - p2.getX());

        // The threshold applies to the unnormalised cross product, so it depends on the segment
        // lengths as well as on the angle between them.
        if (Math.abs(p_s1) < 0.0001d)
            return null;

        float s = p_s2 / p_s1;
        float t = p_t / p_s1;
        if (0 <= s && s <= 1 && 0 <= t && t <= 1)
        {
            return new FloatPoint(p0.getX() + s * (p1.getX() - p0.getX()), p0.getY() + s * (p1.getY() - p0.getY()));
        }
        return null;
    }

    /**
     * point is null when no crossing was found; count is the number of leading items to remove.
     */
    protected static class SearchResult
    {
        private FloatPoint point;
        private int count;

        public SearchResult(FloatPoint point, int count)
        {
            this.point = point;
            this.count = count;
        }

        public FloatPoint getPoint()
        {
            return point;
        }

        public int getCount()
        {
            return count;
        }
    }

    /**
     * Copies coordinates instead of swapping references, because Java passes references by value;
     * the two objects keep their identities and trade their contents.
     */
    protected void swap(FloatPoint left, FloatPoint right)
    {
        FloatPoint p = new FloatPoint(left.getX(), left.getY());
        left.setX(right.getX());
        left.setY(right.getY());
        right.setX(p.getX());
        right.setY(p.getY());
    }
}
