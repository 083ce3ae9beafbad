/*
 * Turns a list of points into a flat array of cubic Bezier points, four per segment with
 * neighbouring segments sharing an end point, so the curve passes through every input point.
 * smoothPath sizes the output, wraps the knots for closed curves and asks computeControlPoints for
 * each segment in turn.
 */
package com.belvovio.metadata.internal.imaging.core.raster2.internal.conversion;

import com.belvovio.metadata.internal.imaging.core.raster2.internal.lang.ArrayUtil;
import com.belvovio.metadata.internal.imaging.core.raster2.internal.drawing.PointF2;
import com.belvovio.metadata.internal.imaging.core.raster2.internal.runtime.ColorMath;

/**
 * Builds cubic Bezier control points for a spline through the given points,
 * using the given tension.
 */
public final class BezierSpline {

    public static PointF2[] smoothPath(PointF2[] pts, boolean closed, float tension) {
        int len = pts.length - 1;
        if(closed) {
            len++;
        }
        // Segments share end points, so n segments need 3n+1 entries; four open points give 3
        // segments and 10 entries.
        PointF2[] b = (PointF2[])ArrayUtil.unwrap(ArrayUtil.createInstance(ColorMath.typeOf(PointF2.class), len * 3 + 1));

        if(closed) {
            // Append and prepend knots and control points to close the curve
            PointF2[] knots = (PointF2[])ArrayUtil.unwrap(ArrayUtil.createInstance(ColorMath.typeOf(PointF2.class), pts.length + 3));
            ArrayUtil.copy(pts, 0, knots, 1, pts.length);
            pts[pts.length - 1].copyTo(knots[0]);
            knots[1].copyTo(knots[pts.length + 1]);
            knots[2].copyTo(knots[pts.length + 2]);
            pts = knots;
        }

        for(int i = 0; i < len; ++i) {
            // Closed indices shift by one to skip the prepended knot.
            var ctrlPts = computeControlPoints(pts, (closed) ? i + 1 : i, tension);
            // The end written at i*3+3 is overwritten by the next segment's start, which is the
            // same knot.
            ctrlPts[0].copyTo(b[i * 3]);
            ctrlPts[1].copyTo(b[i * 3 + 1]);
            ctrlPts[2].copyTo(b[i * 3 + 2]);
            ctrlPts[3].copyTo(b[i * 3 + 3]);
        }
        return b;
    }

    private static PointF2[] computeControlPoints(PointF2[] knots, int i, float tension) {
        PointF2[] ctlPts;

        // At the open ends a missing neighbour is replaced by a knot of the segment itself, which
        // shortens the tangent there.
        var p0 = i - 1;
        if(p0 < 0)
            p0 = 0;

        var p1 = i;
        var p2 = i + 1;
        var p3 = i + 2;
        if(p3 > knots.length - 1)
            p3 = p2;

        var start = knots[p1].copy();
        var end = knots[p2].copy();

        // Each tangent is the tension times the vector between a knot's two neighbours.
        var tan1 = new PointF2(
            tension * (knots[p2].getX() - knots[p0].getX()),
            tension * (knots[p2].getY() - knots[p0].getY()));

        var tan2 = new PointF2(
            tension * (knots[p3].getX() - knots[p1].getX()),
            tension * (knots[p3].getY() - knots[p1].getY()));

        // Controls sit a third of a tangent from each end: start x 0 with tangent x 3 gives
        // control x 1.
        var c1 = new PointF2(
            (tan1.getX() + 3 * start.getX()) / 3,
            (tan1.getY() + 3 * start.getY()) / 3);

        var c2 = new PointF2(
            (3 * end.getX() - tan2.getX()) / 3,
            (3 * end.getY() - tan2.getY()) / 3);

        ctlPts = new PointF2[4];
        ctlPts[0] = start;
        ctlPts[1] = c1;
        ctlPts[2] = c2;
        ctlPts[3] = end;
        return ctlPts;
    }
}
