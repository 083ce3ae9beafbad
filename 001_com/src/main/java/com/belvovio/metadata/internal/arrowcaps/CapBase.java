/*
 * Holds the state that every cap shape shares and the geometry helpers they build on. The
 * constructor copies the four corner points and caches the stroke outlines of the path's left and
 * right sides. Subclasses compute their points, search an edge's segments with findIntersection,
 * and pass the reported count to trimLeft or trimRight to drop the head or tail segments that the
 * cap covers. scaleVector and segmentIntersection are static helpers that keep no state.
 */
package com.belvovio.metadata.internal.arrowcaps;

import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.core.drawing.graphics.internal.layout.Holder;
import com.belvovio.metadata.internal.core.drawing.graphics.internal.layout.LayoutBase;
import com.belvovio.metadata.internal.core.drawing.graphics.internal.layout.PathSegment;
import com.belvovio.metadata.internal.core.drawing.graphics.internal.layout.StrokeOutline;

import java.util.Iterator;

public abstract class CapBase implements CapShape
{
    protected float width;
    protected LayoutBase path;
    protected StrokeOutline leftStroke;
    protected StrokeOutline rightStroke;

    protected FloatPoint cornerA;
    protected FloatPoint cornerB;
    protected FloatPoint cornerC;
    protected FloatPoint cornerD;

    protected CapBase(float width, LayoutBase path, FloatPoint cornerA, FloatPoint cornerB, FloatPoint cornerC, FloatPoint cornerD)
    {
        this.width = width;
        this.path = path;
        this.leftStroke = path.getLeftSide().getStroke();
        this.rightStroke = path.getRightSide().getStroke();
        this.cornerA = cornerA.copy();
        this.cornerB = cornerB.copy();
        this.cornerC = cornerC.copy();
        this.cornerD = cornerD.copy();
    }

    /**
     * Walks consecutive non-null segment points and stops at the first pair whose span crosses the
     * line from position to tip; a segment with a null point is counted but never becomes an
     * endpoint.
     */
    protected CapBase.IntersectionResult findIntersection(FloatPoint position, FloatPoint tip, Iterator<PathSegment> segments)
    {
        FloatPoint intersection = null;
        int segmentLimit = 0;
        FloatPoint previous = null;
        while (intersection == null && segments.hasNext())
        {
            segmentLimit++;
            FloatPoint origin = segments.next().getPoint();
            if (origin != null)
            {
                if (previous != null)
                {
                    intersection = segmentIntersection(position, tip, previous, origin);
                }

                previous = origin;
            }
        }

        // On a hit, the count leaves out the segment that ends at the crossing. Example: points
        // P1, P2 and P3 with the crossing between P2 and P3 give count 2, so trimming removes P1
        // and P2. With no hit, every segment read is counted.
        return new CapBase.IntersectionResult(intersection, intersection == null ? segmentLimit : segmentLimit - 1);
    }

    protected void trimLeft(Holder holder, int count)
    {
        skipAndRemove(holder.headSegments(), count);
    }

    protected void trimRight(Holder holder, int count)
    {
        skipAndRemove(holder.tailSegments(), count);
    }

    /**
     * Removes up to count segments from the start of the iterator and stops early when it runs
     * out, so a count larger than the edge just empties it.
     */
    private void skipAndRemove(Iterator<PathSegment> iterator, int count)
    {
        int consumed = 0;
        while (iterator.hasNext() && consumed < count)
        {
            iterator.next();
            iterator.remove();
            consumed++;
        }
    }

    /**
     * Keeps the direction and sets the length; a zero-length vector gives NaN components.
     */
    public static FloatPoint scaleVector(FloatPoint vector, float targetMagnitude)
    {
        float magnitude = (float) Math.sqrt(vector.getX() * vector.getX() + vector.getY() * vector.getY());
        float ratio = targetMagnitude / magnitude;
        return new FloatPoint(vector.getX() * ratio, vector.getY() * ratio);
    }

    // Intersection of the segments s1-e1 and s2-e2, or null if they are parallel or do not meet.
    public static FloatPoint segmentIntersection(FloatPoint s1, FloatPoint e1, FloatPoint s2, FloatPoint e2)
    {
        // denom is the cross product of the two directions; t is the fraction along s1-e1 and u
        // the fraction along s2-e2, and both must lie in [0, 1]. Example: (0,0)-(2,2) against
        // (0,2)-(2,0) gives denom 8, t = u = 0.5, and the point (1, 1).
        float denom = (s1.getX() - e1.getX()) * (e2.getY() - s2.getY()) - (s1.getY() - e1.getY()) * (e2.getX() - s2.getX());
        float t = (s1.getX() - s2.getX()) * (e2.getY() - s2.getY()) - (s1.getY() - s2.getY()) * (e2.getX() - s2.getX());
        float u = (s1.getX() - e1.getX()) * (s1.getY() - s2.getY()) - (s1.getY() - e1.getY()) * (s1.getX() - s2.getX());
        // Directions this close to parallel count as parallel, and the check comes before the
        // divisions below.
        if (Math.abs(denom) < 0.0001)
            return null;

        t /= denom;
        u /= denom;

        if ((0 <= t && t <= 1) && (0 <= u && u <= 1))
            return new FloatPoint(s1.getX() + t * (e1.getX() - s1.getX()), s1.getY() + t * (e1.getY() - s1.getY()));

        return null;
    }

    /**
     * Exchanges the coordinates in place, so every holder of either object sees the swap; tmp
     * keeps a's values because a is overwritten first.
     */
    protected void swapPoints(FloatPoint a, FloatPoint b)
    {
        FloatPoint tmp = new FloatPoint(a.getX(), a.getY());
        a.setX(b.getX());
        a.setY(b.getY());
        b.setX(tmp.getX());
        b.setY(tmp.getY());
    }

    /**
     * Result of a segment search: the crossing point, or null if there is none, and the number of
     * segments to trim.
     */
    protected static class IntersectionResult
    {
        private FloatPoint point;
        private int count;

        public IntersectionResult(FloatPoint point, int count)
        {
            this.point = point;
            this.count = count;
        }

        public FloatPoint getPoint()
        {
            return this.point;
        }

        public int getCount()
        {
            return this.count;
        }
    }

}
