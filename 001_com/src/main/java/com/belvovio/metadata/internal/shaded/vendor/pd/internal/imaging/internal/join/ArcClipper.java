package com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.internal.join;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.StrokePen;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numerics.ConicMatrix;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numerics.Geometry2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numerics.Line;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.margins.QuadBounds;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.internal.stroker.PathStroker;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.internal.stroker.StrokeEntry;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.internal.stroker.StrokeVertexData;

/// <summary>
/// Arc clipper - clips stroke to arc boundaries.
/// </summary>
public class ArcClipper extends BaseSegmentGeometry {
    /**
     * Arc radius.
     */
    protected float radius;
    private ConicMatrix intersector;

    /**
     * Arc clipper - clips stroke to arc boundaries.
     *
     * @param pen Pen used for stroking the path.
     */
    public ArcClipper(StrokePen pen) {
        // The clip radius is the miter limit times half the pen width; a width of 4 and a limit of
        // 10 give 20.
        this.radius = pen.getMiterLimit() * (pen.getWidth() / 2);
        // Built once per pen, so a later change to radius does not reach the intersector.
        this.intersector = ConicMatrix.fromTransform(this.radius, pen.getTransform().toAffineTransform());
    }

    @Override
    public void addSegment(PathStroker stroker, StrokeEntry entry, FloatPoint lastPt, QuadBounds lastBounds, boolean flip) {
        // The segments from the stroker supply the join's end point and control point for both
        // sides.
        addArcSegments(stroker, stroker.getSegments(), entry, lastPt, lastBounds, flip);
    }

    private void addArcSegments(PathStroker stroker, StrokeVertexData segments, StrokeEntry entry, FloatPoint lastPt, QuadBounds lastBounds, boolean flip) {
        float endX = segments.endPoint.getX();
        float endY = segments.endPoint.getY();

        float lastX = lastPt.getX();
        float lastY = lastPt.getY();
        float controlX = segments.controlB.getX();
        float controlY = segments.controlB.getY();

        QuadBounds segBounds = entry.bounds;

        if (canDrawLeft(stroker, entry, flip)) {
            FloatPoint[] points = clipEndpoints(controlX, controlY, endX, endY, lastX, lastY, segBounds.left, segBounds.top, lastBounds.left, lastBounds.top, radius);

            // A side keeps its previous start and end points when either clipped point is not
            // finite.
            if (Geometry2.isFinite(points[0]) && Geometry2.isFinite(points[1])) {
                entry.leftStart = points[0];
                entry.leftEnd = points[1];
            }
        }

        if (canDrawRight(stroker, entry, flip)) {
            FloatPoint[] points = clipEndpoints(controlX, controlY, endX, endY, lastX, lastY, segBounds.right, segBounds.bottom, lastBounds.right, lastBounds.bottom, radius);

            if (Geometry2.isFinite(points[0]) && Geometry2.isFinite(points[1])) {
                entry.rightStart = points[0];
                entry.rightEnd = points[1];
            }
        }
    }

    /**
     * Determines whether [can draw left].
     *
     * @param stroker    The stroker.
     * @param entry      The stroke entry.
     * @param skipLeading Flag passed on to canDrawSegment.
     */
    protected boolean canDrawLeft(PathStroker stroker, StrokeEntry entry, boolean skipLeading) {
        // A degenerate start segment stops the left side but lets the right side through, so the
        // two checks are not mirror images.
        if (entry.startSegment.isDegenerate())
            return false;

        // Outside single mode the side is always drawn; only in single mode does the line test
        // decide.
        return !stroker.isSingle() || canDrawSegment(entry.leftLine, skipLeading);
    }

    /**
     * Determines whether [can draw right].
     *
     * @param stroker    The stroker.
     * @param entry      The stroke entry.
     * @param skipLeading Flag passed on to canDrawSegment.
     */
    protected boolean canDrawRight(PathStroker stroker, StrokeEntry entry, boolean skipLeading) {
        if (entry.startSegment.isDegenerate())
            return true;

        return !stroker.isSingle() || canDrawSegment(entry.rightLine, skipLeading);
    }

    /**
     * Clips the endpoints.
     *
     * @param a1X          The a1x.
     * @param a1Y          The a1y.
     * @param a2X          The a2x.
     * @param a2Y          The a2y.
     * @param controlX     The control x.
     * @param controlY     The control y.
     * @param p1X          The p1x.
     * @param p1Y          The p1y.
     * @param p2X          The p2x.
     * @param p2Y          The p2y.
     * @param clipCircleR circle radius to clip with
     * @return Returns an array with start & end points.
     */
    protected FloatPoint[] clipEndpoints(
            float a1X, float a1Y, float a2X, float a2Y, float controlX, float controlY,
            float p1X, float p1Y, float p2X, float p2Y, float clipCircleR) {

        FloatPoint last1 = new FloatPoint(a1X + p1X, a1Y + p1Y);
        FloatPoint last2 = new FloatPoint(a1X + p2X, a1Y + p2Y);

        // When the join lies inside the clip circle, both returned points are this one offset-line
        // intersection.
        FloatPoint ctrl1 = intersectOffsetLines(a1X, a1Y, a2X, a2Y, controlX, controlY, p1X, p1Y, p2X, p2Y);
        FloatPoint startCtrl1 = ctrl1;
        FloatPoint startCtrl2 = ctrl1;

        FloatPoint center = new FloatPoint(a1X, a1Y);
        float centerDistance = (float) Geometry2.distance(center, ctrl1);

        // Clipping happens only when that intersection lies beyond the clip radius from the join
        // centre.
        if (clipCircleR < centerDistance) {
            startCtrl1 = findIntersection(center, ctrl1, centerDistance, p1X, p1Y);
            // With no circle intersection, the side falls back to the plain offset point at the
            // join centre.
            if (startCtrl1 == null) {
                startCtrl1 = last1;
            }
            startCtrl2 = findIntersection(center, ctrl1, centerDistance, p2X, p2Y);
            if (startCtrl2 == null) {
                startCtrl2 = last2;
            }
        }

        return new FloatPoint[]{startCtrl1, startCtrl2};
    }

    private FloatPoint findIntersection(FloatPoint center, FloatPoint rawCtrl, float centerDistance, float p2X, float p2Y) {
        // The intersector works in coordinates relative to the join centre, so the control point
        // is shifted there first.
        FloatPoint ctrl = new FloatPoint(
                rawCtrl.getX() - center.getX(),
                rawCtrl.getY() - center.getY());

        FloatPoint[] intersections = this.intersector.intersectLine(new Line(new FloatPoint(p2X, p2Y), ctrl));
        FloatPoint result = null;
        if (intersections != null) {
            // take the intersection closest to ctrl
            FloatPoint ctrl1Intersection = intersections[0];
            FloatPoint ctrl2Intersection = intersections[1];
            // Of the two hits, the one nearer the relative control point is kept; on a tie the
            // second is used.
            FloatPoint intersection = Geometry2.distance(ctrl1Intersection, ctrl) < Geometry2.distance(ctrl2Intersection, ctrl) ? ctrl1Intersection : ctrl2Intersection;

            result = intersection;
            // The chosen point is changed in place, shifting it back into absolute coordinates.
            intersection.setX(intersection.getX() + center.getX());
            intersection.setY(intersection.getY() + center.getY());
            // A hit farther from the centre than the raw intersection is dropped, so clipping
            // never moves the point outward.
            if (Geometry2.distance(center, intersection) > centerDistance) {
                result = rawCtrl;
            }
        }
        return result;
    }
}
