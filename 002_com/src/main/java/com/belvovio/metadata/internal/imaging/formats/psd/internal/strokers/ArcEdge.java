/*
 * Strokes by cutting the start of each segment at a radius chosen by the kind code. It emits a
 * move to the cut point, shifted through GeometryUtils.intersect when the offset is non-zero, then
 * the rest of the segment. The per-segment steps share a StrokeState whose tolerance holds the
 * radius. A segment whose end lies within that radius only records a direction in nextPoint, while
 * a longer one emits output and sets done. Every step finishes by advancing the state to the
 * segment end.
 */
package com.belvovio.metadata.internal.imaging.formats.psd.internal.strokers;

import com.belvovio.metadata.internal.imaging.formats.psd.internal.context.RenderContext;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.curves.CurveSubdivision;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.PointF;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.geometry.GeometryUtils;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.geometry.Line;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.segments.SegmentFactory;

/**
 * Stroker that cuts the start of each segment at a radius depending on its kind
 * and emits the remaining part of the segment.
 */
public class ArcEdge extends StrokerBase<StrokeState> {
    private int kind;

    public ArcEdge(RenderContext value, int kind) {
        super(value);
        this.kind = kind;
    }

    /**
     * Scales with the stroke width: with width 4, kind 17 gives 2.9, kinds 18 and 19 give 4, kind
     * 20 gives about 6.93, and any other kind gives 0.
     */
    protected float radius() {
        switch (kind) {
            case 17:
                return stroke.getWidth() * 0.725f;
            case 18:
                return stroke.getWidth();
            case 19:
                return stroke.getWidth();
            case 20:
                return (float) Math.sqrt(3.0) * stroke.getWidth();
            default:
                return 0;
        }
    }

    /**
     * Only kind 20 has a non-zero offset, half its radius: about 3.46 for width 4.
     */
    protected float offset() {
        switch (kind) {
            case 17:
                return 0;
            case 18:
                return 0;
            case 19:
                return 0;
            case 20:
                return radius() / 2f;
            default:
                return 0;
        }
    }

    @Override
    protected StrokeState createState() {
        StrokeState d = new StrokeState();
        // Stored as the tolerance that the steps compare segment lengths against.
        d.tolerance = radius();
        return d;
    }

    @Override
    protected void stepLineTo(StrokeState d) {
        float lx = d.values[0];
        float ly = d.values[1];
        double dist = GeometryUtils.distance(d.x, d.y, lx, ly);
        float offset = offset();
        // Both the distance and the offset must be below the radius to skip the cut; with an
        // unknown kind the radius is 0, no distance is below it, and every line is cut.
        if (dist < d.tolerance && Math.abs(offset) < d.tolerance) {
            float[] norm = pointMath.solve(d.x, d.y, lx, ly);
            d.nextPoint = new PointF(norm[0], norm[1]);
        } else {
            float sx = d.startX;
            float sy = d.startY;
            PointF curr = new PointF(d.x, d.y);
            // tp is the point solveArc finds from the radius, the current point, the segment start
            // and the end.
            PointF tp = solveArc(d.tolerance, d.x, d.y, sx, sy, lx, ly);
            PointF offTp = curr;
            if (offset != 0) {
                Line ln = new Line(curr, tp);
                offTp = GeometryUtils.intersect(ln, curr, tp, offset);
            }
            // When the current point is the segment start, the cut point is only a move and the
            // line goes straight to the end; otherwise the cut point gets its own line first.
            if (d.x == sx && d.y == sy) {
                d.output.addPoint(SegmentFactory.moveTo(offTp.getX(), offTp.getY()));
                d.output.addPoint(SegmentFactory.lineTo(lx, ly));
            } else {
                d.output.addPoint(SegmentFactory.moveTo(offTp.getX(), offTp.getY()));
                d.output.addPoint(SegmentFactory.lineTo(tp.getX(), tp.getY()));
                d.output.addPoint(SegmentFactory.lineTo(lx, ly));
            }
            // The stored direction runs from the current point toward the cut point, not toward
            // the end.
            float[] norm = pointMath.solve(d.x, d.y, tp.getX(), tp.getY());
            d.nextPoint = new PointF(norm[0], norm[1]);
            // Marks that this stroker has produced its output.
            d.done = true;
        }

        advance(d, lx, ly);
    }

    @Override
    protected void stepQuadTo(StrokeState d) {
        float lx = d.values[0];
        float ly = d.values[1];
        float ex = d.values[2];
        float ey = d.values[3];

        double dist = GeometryUtils.distance(d.x, d.y, ex, ey);
        float offset = offset();
        if (dist < d.tolerance && Math.abs(offset) < d.tolerance) {
            float[] norm = pointMath.solve(d.x, d.y, ex, ey);
            d.nextPoint = new PointF(norm[0], norm[1]);
        } else {
            // t is the curve parameter of the cut point; the curve is split there and only the
            // right half is emitted.
            float t = solveQuadT(d.tolerance, d.x, d.y, d.startX, d.startY, lx, ly, ex, ey);
            PointF r = GeometryUtils.pointOnQuad(t, d.startX, d.startY, lx, ly, ex, ey);
            PointF curr = new PointF(d.x, d.y);
            PointF offR = curr;
            if (offset != 0) {
                Line ln = new Line(curr, r);
                offR = GeometryUtils.intersect(ln, curr, r, offset);
            }
            d.output.addPoint(SegmentFactory.moveTo(offR.getX(), offR.getY()));
            d.output.addPoint(SegmentFactory.lineTo(r.getX(), r.getY()));
            // Eight slots fit a cubic; a quadratic uses the first six.
            float[] lv = new float[8];
            float[] rv = new float[8];
            float[] vals = new float[] { d.startX, d.startY, lx, ly, ex, ey };
            // keep the part of the curve after t
            CurveSubdivision.subdivide(t, vals, 0, lv, 0, rv, 0);
            // rv holds the right half starting at the split point, so indices 2 to 5 are its
            // control and end points.
            lx = rv[2];
            ly = rv[3];
            ex = rv[4];
            ey = rv[5];
            d.output.addPoint(SegmentFactory.quadTo(lx, ly, ex, ey));
            float[] norm = pointMath.solve(d.x, d.y, r.getX(), r.getY());
            d.nextPoint = new PointF(norm[0], norm[1]);
            d.done = true;
        }
        advance(d, ex, ey);
    }

    @Override
    protected void stepCubicTo(StrokeState d) {
        float lx = d.values[0];
        float ly = d.values[1];
        float rx = d.values[2];
        float ry = d.values[3];
        float ex = d.values[4];
        float ey = d.values[5];

        double dist = GeometryUtils.distance(d.x, d.y, ex, ey);
        float offset = offset();
        if (dist < d.tolerance && Math.abs(offset) < d.tolerance) {
            float[] norm = pointMath.solve(d.x, d.y, ex, ey);
            d.nextPoint = new PointF(norm[0], norm[1]);
        } else {
            // Same scheme as the quadratic: find the cut parameter, emit a move and line to the
            // cut point, then emit the remaining half.
            float t = solveCubicT(d.tolerance, d.x, d.y, d.startX, d.startY, lx, ly, rx, ry, ex, ey);
            PointF r = GeometryUtils.pointOnCubic(t, d.startX, d.startY, lx, ly, rx, ry, ex, ey);
            PointF curr = new PointF(d.x, d.y);
            PointF offR = curr;
            if (offset != 0) {
                Line ln = new Line(curr, r);
                offR = GeometryUtils.intersect(ln, curr, r, offset);
            }
            d.output.addPoint(SegmentFactory.moveTo(offR.getX(), offR.getY()));
            d.output.addPoint(SegmentFactory.lineTo(r.getX(), r.getY()));

            float[] lv = new float[8];
            float[] rv = new float[8];
            float[] vals = new float[] { d.startX, d.startY, lx, ly, rx, ry, ex, ey };
            // keep the part of the curve after t
            CurveSubdivision.subdivide(t, vals, 0, lv, 0, rv, 0);
            // Indices 2 to 7 are the right half's two control points and its end.
            lx = rv[2];
            ly = rv[3];
            rx = rv[4];
            ry = rv[5];
            ex = rv[6];
            ey = rv[7];
            d.output.addPoint(SegmentFactory.cubicTo(lx, ly, rx, ry, ex, ey));
            float[] norm = pointMath.solve(d.x, d.y, r.getX(), r.getY());
            d.nextPoint = new PointF(norm[0], norm[1]);
            d.done = true;
        }
        // Like the line and quad steps, advance to the segment end.
        advance(d, ex, ey);
    }
}
