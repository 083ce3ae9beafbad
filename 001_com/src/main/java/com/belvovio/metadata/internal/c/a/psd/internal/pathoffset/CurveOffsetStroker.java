/*
 * Computes where a new stroke segment joins the previous one, for the left and right offset sides.
 * strokeSegment takes the pen's current point and last direction. It offsets that point by the
 * previous segment's bounds (subpath.bounds) and by the new segment's bounds. computeOffsetCurve
 * then returns a start and an end join point, clipped to the pen circle when the corner lies past
 * the half width. Results go into the subpath's leftStart/leftEnd and rightStart/rightEnd only
 * when both points are valid, so a caller that nulls those fields first can tell whether a join
 * was made.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.pathoffset;

import com.belvovio.metadata.internal.c.a.psd.internal.geometry.Circle;
import com.belvovio.metadata.internal.c.a.psd.internal.geometry.GeometryUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.geometry.Line;
import com.belvovio.metadata.internal.c.a.psd.internal.pathdata.PathSink;
import com.belvovio.metadata.internal.c.a.psd.internal.pathdata.PathState;
import com.belvovio.metadata.internal.c.a.psd.internal.pathdata.Subpath;
import com.belvovio.metadata.internal.c.a.psd.internal.primitives.FloatPoint;
import com.belvovio.metadata.internal.c.a.psd.internal.primitives.StrokeContext;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.shapes.Bounds;

public class CurveOffsetStroker
        extends OffsetStrokerBase {
    /**
     * Half the stroke width in scaled units: width 4 at scale 1.5 gives 3. It is the pen circle's
     * radius and the largest corner distance left unclipped.
     */
    protected float halfWidth;
    /**
     * Pen circle built once from the half width and the transform's flatness;
     * intersectOffsetCircle clips corners against it.
     */
    private Circle circle;

    public CurveOffsetStroker(StrokeContext context) {
        this.halfWidth = context.getWidth() * (context.getScale() / 2.0f);
        this.circle = Circle.create(this.halfWidth, context.getTransform().getFlatness());
    }

    @Override
    public void strokeSegment(PathSink sink, Subpath subpath, FloatPoint direction, Bounds segmentBounds, boolean isSameDirection) {
        this.strokeJoin(sink, sink.getState(), subpath, direction, segmentBounds, isSameDirection);
    }

    /**
     * The incoming direction is pen.lastDirection and the outgoing one is direction. The left side
     * uses the left/top offsets of both bounds and the right side uses right/bottom; a side whose
     * result is invalid keeps its old fields.
     */
    private void strokeJoin(PathSink sink, PathState pen, Subpath subpath, FloatPoint direction, Bounds segmentBounds, boolean isSameDirection) {
        float x1 = pen.lastDirection.getX();
        float y1 = pen.lastDirection.getY();
        float x2 = direction.getX();
        float y2 = direction.getY();
        float x3 = pen.currentPoint.getX();
        float y3 = pen.currentPoint.getY();
        Bounds subpathBounds = subpath.bounds;
        FloatPoint[] points;
        if (this.isLeftSideVisible(sink, subpath, isSameDirection)) {
            points = this.computeOffsetCurve(x3, y3, x1, y1, x2, y2, subpathBounds.left, subpathBounds.top, segmentBounds.left, segmentBounds.top, this.halfWidth);
            if (GeometryUtils.isValid(points[0]) && GeometryUtils.isValid(points[1])) {
                subpath.leftStart = points[0];
                subpath.leftEnd = points[1];
            }
        }
        if (this.isRightSideVisible(sink, subpath, isSameDirection)) {
            points = this.computeOffsetCurve(x3, y3, x1, y1, x2, y2, subpathBounds.right, subpathBounds.bottom, segmentBounds.right, segmentBounds.bottom, this.halfWidth);
            if (GeometryUtils.isValid(points[0]) && GeometryUtils.isValid(points[1])) {
                subpath.rightStart = points[0];
                subpath.rightEnd = points[1];
            }
        }
    }

    /**
     * A degenerate geometry hides the left side but keeps the right one visible; an open path
     * strokes the side regardless of its classification.
     */
    protected boolean isLeftSideVisible(PathSink sink, Subpath subpath, boolean isSameDirection) {
        if (subpath.geometry.isDegenerate()) {
            return false;
        }
        return !sink.isClosedPath() || isVisible(subpath.leftSide, isSameDirection);
    }

    protected boolean isRightSideVisible(PathSink sink, Subpath subpath, boolean isSameDirection) {
        if (subpath.geometry.isDegenerate()) {
            return true;
        }
        return !sink.isClosedPath() || isVisible(subpath.rightSide, isSameDirection);
    }

    /**
     * If the corner oc is within halfWidth of the point, both results are oc, a single corner
     * point. With halfWidth 2 and a corner 3 away, each side is instead clipped separately,
     * falling back to the plain offset point ob1 or ob2 when the circle gives no hit.
     */
    protected FloatPoint[] computeOffsetCurve(float x1, float y1, float dx1, float dy1, float dx2, float dy2, float bx1, float by1, float bx2, float by2, float halfWidth) {
        FloatPoint ob1 = new FloatPoint(x1 + bx1, y1 + by1);
        FloatPoint ob2 = new FloatPoint(x1 + bx2, y1 + by2);
        FloatPoint oc = this.computeOffsetPoint(x1, y1, dx1, dy1, dx2, dy2, bx1, by1, bx2, by2);
        FloatPoint ol1 = oc;
        FloatPoint ol2 = oc;
        FloatPoint ic = new FloatPoint(x1, y1);
        float distance = (float) GeometryUtils.distance(ic, oc);
        // When the offset corner lies farther than the stroke half width, clip it to the pen circle.
        if (halfWidth < distance) {
            FloatPoint op1 = this.intersectOffsetCircle(ic, oc, distance, bx1, by1);
            if (op1 == null) {
                op1 = ob1;
            }
            ol1 = op1;
            FloatPoint op2 = this.intersectOffsetCircle(ic, oc, distance, bx2, by2);
            if (op2 == null) {
                op2 = ob2;
            }
            ol2 = op2;
        }
        return new FloatPoint[]{ol1, ol2};
    }

    /**
     * Intersects the pen circle with a line through (offsetX, offsetY) along the point-to-corner
     * vector and keeps the hit nearer vc. It shifts that hit by ol and replaces it with oc if it
     * would lie farther from ol than the corner; it returns null when there is no intersection.
     */
    private FloatPoint intersectOffsetCircle(FloatPoint ol, FloatPoint oc, float distance, float offsetX, float offsetY) {
        FloatPoint vc = new FloatPoint(oc.getX() - ol.getX(), oc.getY() - ol.getY());
        Line offsetLine = new Line(new FloatPoint(offsetX, offsetY), vc);
        FloatPoint[] offsetPoints = this.circle.intersect(offsetLine);
        if (offsetPoints != null) {
            FloatPoint op = GeometryUtils.distance(offsetPoints[0], vc) < GeometryUtils.distance(offsetPoints[1], vc) ? offsetPoints[0] : offsetPoints[1];
            op.setX(op.getX() + ol.getX());
            op.setY(op.getY() + ol.getY());
            if (GeometryUtils.distance(ol, op) > distance) {
                op = oc;
            }
            return op;
        }
        return null;
    }
}
