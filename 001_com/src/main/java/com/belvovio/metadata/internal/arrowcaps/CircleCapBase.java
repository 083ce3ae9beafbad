/*
 * Builds circular caps: a circle of radius width centred on one corner, drawn with four cubic
 * curves, and a search for where the stroke edge meets that circle. computeGeometry must run
 * before drawBody and findIntersection, which read tipPoint and basePoint. It uses only the
 * position argument, so tip is ignored.
 */
package com.belvovio.metadata.internal.arrowcaps;

import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.core.drawing.graphics.internal.layout.LayoutBase;
import com.belvovio.metadata.internal.core.drawing.graphics.internal.layout.PathSegment;

import java.util.Iterator;

/**
 * <p>Circle cap shapes base</p>
 *
 */
public abstract class CircleCapBase extends CapBase
{
    protected FloatPoint tipPoint;
    protected FloatPoint basePoint;
    protected CapBase.IntersectionResult leftResult;
    protected CapBase.IntersectionResult rightResult;

    protected CircleCapBase(float width, LayoutBase path, FloatPoint cornerA, FloatPoint cornerB, FloatPoint cornerC, FloatPoint cornerD)
    {
        super(width, path, cornerA, cornerB, cornerC, cornerD);
    }

    protected void computeGeometry(FloatPoint tip, FloatPoint position)
    {
        float c = this.width;
        float baseX = position.getX();
        float baseY = position.getY();

        this.basePoint = new FloatPoint(baseX, baseY);
        // tipPoint is width above the centre, and drawBody starts there.
        this.tipPoint = new FloatPoint(baseX, baseY - c);
    }

    @Override
    public void drawBody()
    {
        // Bezier control distance for approximating a quarter circle
        float d = 0.5522848f;
        float c = width;
        float o = c * d;

        float baseX = tipPoint.getX();
        float baseY = tipPoint.getY();

        // Each call's first pair repeats the current point and its last pair is the next quarter
        // point. For width 2 and centre (0,0), the path passes (0,-2), (2,0), (0,2) and (-2,0) in
        // that order and returns to (0,-2).
        path.moveTo(baseX, baseY);
        path.curveTo(baseX, baseY, baseX + o, baseY, baseX + c, baseY + c - o, baseX + c, baseY + c);
        path.curveTo(baseX + c, baseY + c, baseX + c, baseY + c + o, baseX + o, baseY + 2 * c, baseX, baseY + 2 * c);
        path.curveTo(baseX, baseY + 2 * c, baseX - o, baseY + 2 * c, baseX - c, baseY + c + o, baseX - c, baseY + c);
        path.curveTo(baseX - c, baseY + c, baseX - c, baseY + c - o, baseX - o, baseY, baseX, baseY);
    }

    protected CapBase.IntersectionResult findIntersection(Iterator<PathSegment> segments)
    {
        // Tests each consecutive pair of segment points against the circle around basePoint and
        // stops at the first pair whose line meets it. The count works as in
        // CapBase.findIntersection: one less than the segments read when there is a hit.
        FloatPoint intersection = null;
        int segmentCount = 0;
        FloatPoint last = null;

        while (intersection == null && segments.hasNext())
        {
            segmentCount++;
            PathSegment segment = segments.next();
            FloatPoint origin = segment.getPoint();

            if (last != null)
            {
                FloatPoint[] points = circleIntersections(last, origin, this.basePoint, this.width);
                if (points.length > 0)
                {
                    // Of two crossings, the last one, with the larger line parameter, is kept. A
                    // zero-length pair produces NaN coordinates, which are discarded so the search
                    // goes on.
                    intersection = points[points.length - 1];
                    if (Float.isNaN(intersection.getX()) || Float.isNaN(intersection.getX()))
                    {
                        intersection = null;
                    }
                }
            }

            last = origin;
        }

        return new CapBase.IntersectionResult(intersection, intersection == null ? segmentCount : segmentCount - 1);
    }

    // Points where the line through start and end crosses the circle around center.
    private static FloatPoint[] circleIntersections(FloatPoint start, FloatPoint end, FloatPoint center, float radius)
    {
        float dx = end.getX() - start.getX();
        float dy = end.getY() - start.getY();
        float f_x = center.getX() - start.getX();
        float f_y = center.getY() - start.getY();

        // Solves |start + s*d - center|^2 = radius^2, the quadratic a*s^2 - 2*b*s + c = 0, whose
        // roots are t ± sqrt(t*t - c/a).
        float a = dx * dx + dy * dy;
        float b = dx * f_x + dy * f_y;
        float c = (f_x * f_x + f_y * f_y) - radius * radius;

        float t = b / a;
        float discriminant = t * t - c / a;

        // A negative discriminant means the line misses the circle, and an empty array is
        // returned.
        if (discriminant < 0)
        {
            return new FloatPoint[]{};
        }
        else
        {
            discriminant = (float) Math.sqrt(discriminant);

            float t1 = -t + discriminant;
            float t2 = -t - discriminant;

            // first and second lie at parameters t - root and t + root, and points beyond the
            // segment's span are still returned. Example: start (0,0), end (2,0), centre (0,0) and
            // radius 1 give a = 4, b = 0, c = -1 and root 0.5, so the points are (-1, 0) then (1,
            // 0).
            FloatPoint first = new FloatPoint(start.getX() - dx * t1, start.getY() - dy * t1);
            // A tangent line yields a single point.
            if (discriminant == 0)
            {
                return new FloatPoint[]{first};
            }

            FloatPoint second = new FloatPoint(start.getX() - dx * t2, start.getY() - dy * t2);

            return new FloatPoint[]{first, second};
        }
    }
}
