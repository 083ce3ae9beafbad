/*
 * Draws a round cap as a full circle whose radius is the stroke width, centred on an end point,
 * and finds where the stroke items cross that circle. computePoints sets center and topPoint,
 * which buildPath and findIntersection both read, so it must run first.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lineend;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroke2.StrokeItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroke2.StrokeSink;

import java.util.Iterator;

public abstract class LineEndRoundBase extends LineEnd
{

    protected FloatPoint topPoint;
    protected FloatPoint center;
    protected SearchResult hit1;
    protected SearchResult hit2;

    protected LineEndRoundBase(float strokeWidth, StrokeSink sink, FloatPoint mostLeft,
        FloatPoint left, FloatPoint top, FloatPoint right)
    {
        super(strokeWidth, sink, mostLeft, left, top, right);

    }

    protected void computePoints(FloatPoint left, FloatPoint right)
    {
        // The left point is not used. The circle is centred on right, and topPoint sits one width
        // above it, at the smaller y.
        float d = this.width;
        float x0 = right.getX(), y0 = right.getY();
        float x1 = x0, y1 = y0 - d;
        center = new FloatPoint(x0, y0);

        topPoint = new FloatPoint(x1, y1);
    }

    // Draws a circle of radius width starting at topPoint as four cubic Bezier arcs.
    @Override
    public void buildPath()
    {
        // k is the usual factor (4/3)(sqrt 2 - 1) for approximating a quarter circle with one
        // cubic Bezier. Each call's first coordinate pair repeats the current point, and the four
        // arcs pass through the right, bottom and left extremes before returning to topPoint.
        float k = 0.5522848f;
        float d = this.width;
        float ok = d * k;
        float x0 = topPoint.getX(), y0 = topPoint.getY();
        sink.moveTo(x0, y0);
        sink.cubicTo(x0, y0, x0 + ok, y0, x0 + d, y0 + d - ok, x0 + d, y0 + d);
        sink.cubicTo(x0 + d, y0 + d, x0 + d, y0 + d + ok, x0 + ok, y0 + 2 * d, x0, y0 + 2 * d);
        sink.cubicTo(x0, y0 + 2 * d, x0 - ok, y0 + 2 * d, x0 - d, y0 + d + ok, x0 - d, y0 + d);
        sink.cubicTo(x0 - d, y0 + d, x0 - d, y0 + d - ok, x0 - ok, y0, x0, y0);
    }

    protected SearchResult findIntersection(Iterator<StrokeItem> iterator)
    {
        FloatPoint p3 = null;
        FloatPoint prev = null;
        int index = 0;
        while (p3 == null && iterator.hasNext())
        {
            index++;
            FloatPoint pnext = iterator.next().getPoint();
            // Each consecutive pair is tested against the whole line through its two points, not
            // only the segment between them.
            if (prev != null)
            {
                FloatPoint[] intersections = circleIntersections(prev, pnext, center, width);
                if (intersections.length > 0)
                {
                    // With two points the last one is kept, which is the one farther from prev
                    // toward pnext. A NaN x coordinate, as when prev and pnext coincide, discards
                    // the point.
                    p3 = intersections[intersections.length - 1];
                    if (Float.isNaN(p3.getX()) ||
                        Float.isNaN(p3.getX()))
                        p3 = null;
                }
            }
            prev = pnext;
        }
        // count follows the same rule as LineEnd.findIntersection: the items consumed, minus the
        // one that ends the crossing pair on a hit.
        return new SearchResult(p3, p3 == null ? index : index - 1);
    }

    // Intersections of the line through from and to with the circle of radius r around circleCenter.
    private static FloatPoint[] circleIntersections(FloatPoint from, FloatPoint to, FloatPoint circleCenter, float r)
    {
        float a, dx, dy, r2, cx, cy, cx2, cy2;
        float t, u, i, disc, squ, s1, s2;

        dx = to.getX() - from.getX();
        dy = to.getY() - from.getY();
        cx = circleCenter.getX();
        cy = circleCenter.getY();
        cx2 = from.getX();
        cy2 = from.getY();

        // Solves a s^2 - 2u s + i = 0 for points from + s(to - from), with t = u/a; a negative
        // discriminant means the line misses the circle.
        r2 = r * r;
        a = dx * dx + dy * dy;
        u = dx * (cx - cx2) + dy * (cy - cy2);
        i = (cx - cx2) * (cx - cx2) + (cy - cy2) * (cy - cy2) - r2;

        t = u / a;
        disc = t * t - i / a;
        if (disc < 0f)
        {
            return new FloatPoint[0];
        }
        squ = (float) Math.sqrt(disc);
        s1 = -t + squ;
        s2 = -t - squ;
        // Subtracting d times (-t ± squ) gives the parameters t - squ for first and t + squ for
        // second. Example: from (-5,0), to (5,0), centre (0,0) and r 2 give t 0.5, disc 0.04, then
        // (-2,0) and (2,0).
        FloatPoint first = new FloatPoint(from.getX() - dx * s1, from.getY() - dy * s1);
        // An exact zero discriminant means a tangent line and yields a single point.
        if (disc == 0f)
        {
            return new FloatPoint[] { first };
        }
        FloatPoint second = new FloatPoint(from.getX() - dx * s2, from.getY() - dy * s2);

        return new FloatPoint[] { first, second };
    }

}
