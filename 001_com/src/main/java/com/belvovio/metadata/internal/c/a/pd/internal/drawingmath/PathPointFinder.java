/*
 * Finds the point lying a given distance along a path by walking it through the inherited convert
 * and keeping a running length. Each segment callback adds its length, then interpolates inside
 * that segment once the running total first passes the target, while checkTargetReached catches a
 * total that lands exactly on a segment end. The first hit fixes resultPoint. Lengths and
 * coordinates are handled in points and converted to pixels for the returned SVGPoint.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.drawingmath;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegList;
import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.Unit;
import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.UnitType;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.pathnormalization.PathSegNormalizer;

public class PathPointFinder extends PathSegNormalizer {
    private PointF2 startPoint = new PointF2();
    private PointF2 endPoint = new PointF2();
    /**
     * Stays null until the target is reached; once set, the null checks stop later segments from
     * overwriting it.
     */
    private SVGPoint resultPoint;
    private double targetLength;
    private double accumulatedLength;

    public SVGPoint pointAtLength(final SVGPathSegList pathSegmentList, final double length) {
        // An empty list returns a default SVGPoint without walking anything.
        if (pathSegmentList.getLength() == 0) {
            return new SVGPoint();
        }
        // The requested length arrives in pixels and is compared with segment lengths in points.
        targetLength = Unit.fromPixels(length).getValue(UnitType.PT);
        accumulatedLength = 0.0;
        resultPoint = null;
        convert(pathSegmentList);
        // If the path is shorter than the target, nothing is set and the last pen position, the
        // end of the path, is returned.
        return (resultPoint != null) ? resultPoint : new SVGPoint((float)Unit.fromPoints(startPoint.getX()).getValue(UnitType.PX), (float)Unit.fromPoints(startPoint.getY()).getValue(UnitType.PX));
    }

    @Override
    protected void moveTo(final PointF2 point) {
        point.copyTo(startPoint);
        point.copyTo(endPoint);
        // With a target of 0 this check fires on the first move, returning the path start.
        this.checkTargetReached();
    }

    @Override
    protected void lineTo(final PointF2 point) {
        final double lineLength = GeometryUtil.lineLength(startPoint.copy(), point.copy());
        accumulatedLength += lineLength;
        // Interpolation runs before startPoint moves on, so it sees this segment's own start.
        this.interpolateLine(startPoint.copy(), point.copy(), lineLength);
        point.copyTo(startPoint);
        this.checkTargetReached();
    }

    @Override
    protected void closePath() {
        final double lineLength = GeometryUtil.lineLength(startPoint.copy(), endPoint.copy());
        accumulatedLength += lineLength;
        this.interpolateLine(startPoint.copy(), endPoint.copy(), lineLength);
        endPoint.copyTo(startPoint);
        this.checkTargetReached();
    }

    @Override
    protected void curveTo(final PointF2 controlPoint1, final PointF2 controlPoint2, final PointF2 point) {
        final double curveLength = GeometryUtil.distance(startPoint.copy(), controlPoint1.copy(), controlPoint2.copy(), point.copy());
        accumulatedLength += curveLength;
        this.interpolateCubic(startPoint.copy(), controlPoint1.copy(), controlPoint2.copy(), point.copy(), curveLength);
        point.copyTo(startPoint);
        this.checkTargetReached();
    }

    private void checkTargetReached() {
        if (accumulatedLength == targetLength && resultPoint == null) {
            resultPoint = new SVGPoint((float)Unit.fromPoints(startPoint.getX()).getValue(UnitType.PX), (float)Unit.fromPoints(startPoint.getY()).getValue(UnitType.PX));
        }
    }

    private void interpolateCubic(final PointF2 p1, final PointF2 p2, final PointF2 p3, final PointF2 p4, final double length) {
        if (accumulatedLength > targetLength && resultPoint == null) {
            // t is the length fraction inside this curve, used directly as the Bezier parameter:
            // curve length 20, total 30 and target 15 give (15 - 10) / 20 = 0.25.
            final double t = (targetLength - (accumulatedLength - length)) / length;
            final double x = GeometryUtil.cubicBezier(p1.getX(), p2.getX(), p3.getX(), p4.getX(), t);
            final double y = GeometryUtil.cubicBezier(p1.getY(), p2.getY(), p3.getY(), p4.getY(), t);
            resultPoint = new SVGPoint((float)Unit.fromPoints(x).getValue(UnitType.PX), (float)Unit.fromPoints(y).getValue(UnitType.PX));
        }
    }

    private void interpolateLine(final PointF2 p1, final PointF2 p2, final double length) {
        if (accumulatedLength > targetLength && resultPoint == null) {
            // diff is how far into this line the target lies; for a line from (0,0) to (10,0) with
            // total 10 and target 4, diff is 4 and the point is (4,0).
            final double diff = targetLength - (accumulatedLength - length);
            final double dx = diff * (p2.getX() - p1.getX()) / length;
            final double dy = diff * (p2.getY() - p1.getY()) / length;
            final double x = p1.getX() + dx;
            final double y = p1.getY() + dy;
            resultPoint = new SVGPoint((float)Unit.fromPoints(x).getValue(UnitType.PX), (float)Unit.fromPoints(y).getValue(UnitType.PX));
        }
    }
}
