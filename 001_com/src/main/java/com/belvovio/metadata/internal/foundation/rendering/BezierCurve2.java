/*
 * Holds a cubic Bézier curve as four points and can flatten it into simpler pieces. The
 * three-point constructor turns a quadratic curve into a cubic one. It places each cubic control
 * point two thirds of the way from an end point toward the quadratic control point. flatten works
 * on a copy: subdivide halves it recursively through splitCurve, and toLine turns each resulting
 * piece into a BezierSegment. The copy...To methods write their argument into this curve's fields,
 * while the getters return the stored point objects themselves, so changing a returned point
 * changes the curve.
 */
package com.belvovio.metadata.internal.foundation.rendering;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueType;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

public class BezierCurve2 extends ValueType {
    /**
     * Each point starts as its own PointF2 so the copy methods always have a target object to
     * write into; the no-argument constructor leaves all four at PointF2's default.
     */
    private PointF2 startPoint = new PointF2();
    private PointF2 controlPoint1 = new PointF2();
    private PointF2 controlPoint2 = new PointF2();
    private PointF2 endPoint = new PointF2();

    public BezierCurve2() {
    }

    /**
     * Converts a quadratic curve (start, one control, end) into the equivalent cubic: the end
     * points are copied in and both cubic controls are derived from the single quadratic control.
     */
    public BezierCurve2(PointF2 startPoint, PointF2 controlPoint, PointF2 endPoint) {
        startPoint.copyTo(this.startPoint);
        this.controlPoint1 = new PointF2(lerpThird(startPoint.getX(), controlPoint.getX()), lerpThird(startPoint.getY(), controlPoint.getY()));
        this.controlPoint2 = new PointF2(lerpThird(endPoint.getX(), controlPoint.getX()), lerpThird(endPoint.getY(), controlPoint.getY()));
        endPoint.copyTo(this.endPoint);
    }

    public BezierCurve2(Point2D.Float startPoint, Point2D.Float controlPoint, Point2D.Float endPoint) {
        this(PointF2.fromPoint(startPoint), PointF2.fromPoint(controlPoint), PointF2.fromPoint(endPoint));
    }

    // Turns a quadratic control point into the matching cubic control point.
    private static float lerpThird(float a, float b) {
        // Example: a = 0, b = 3 gives (0 + 6) / 3 = 2, two thirds of the way from a to b.
        return (a + 2f * b) / 3f;
    }

    public PointF2 getStartPoint() {
        return startPoint;
    }

    /**
     * Copies the argument into this curve's start point rather than out of it; the other copy...To
     * methods follow the same direction.
     */
    public void copyStartPointTo(PointF2 startPoint) {
        startPoint.copyTo(this.startPoint);
    }

    public PointF2 getControlPoint1() {
        return controlPoint1;
    }

    public void copyControlPoint1To(PointF2 controlPoint1) {
        controlPoint1.copyTo(this.controlPoint1);
    }

    public PointF2 getControlPoint2() {
        return controlPoint2;
    }

    public void copyControlPoint2To(PointF2 controlPoint2) {
        controlPoint2.copyTo(this.controlPoint2);
    }

    public PointF2 getEndPoint() {
        return endPoint;
    }

    public void copyEndPointTo(PointF2 endPoint) {
        endPoint.copyTo(this.endPoint);
    }

    /**
     * Works on a copy so the subdivision never touches this curve's own points.
     */
    public BezierSegment[] flatten() {
        return toLinearSegments(copy());
    }

    private static BezierSegment[] toLinearSegments(BezierCurve2 curve) {
        List<BezierCurve2> subdivisions = new ArrayList<>();
        // Precision 4 yields four pieces: the first split gives two halves, each half is split
        // again at precision 2, and at 2 both halves are collected. The list therefore holds the
        // curve's quarters in order from start to end.
        subdivide(curve.copy(), 4, subdivisions);
        BezierSegment[] segments = new BezierSegment[subdivisions.size()];
        for (int i = 0; i < subdivisions.size(); i++) {
            BezierCurve2 subdivision = subdivisions.get(i);
            segments[i] = toLine(subdivision.copy());
        }
        return segments;
    }

    private static BezierSegment toLine(BezierCurve2 curve) {
        BezierSegment line = new BezierSegment();
        // The segment gets the piece's start as control point 1, the midpoint of the piece's two
        // control points as control point 2, and the piece's end as its end point.
        line.copyControlPoint1To(curve.getStartPoint().copy());
        line.copyControlPoint2To(midpoint(curve.getControlPoint1().copy(), curve.getControlPoint2().copy()).copy());
        line.copyEndPointTo(curve.getEndPoint().copy());
        return line;
    }

    // Halves the curve recursively, halving the precision each level until it reaches 2.
    private static void subdivide(BezierCurve2 curve, int precision, List<BezierCurve2> subdivisions) {
        BezierCurve2[] split = splitCurve(curve.copy());
        // Above 2 the recursion continues on both halves with half the precision; at 2 or below,
        // including 0 or negative values, this split's two halves are added as they are.
        if (precision > 2) {
            int halfPrecision = precision / 2;
            for (BezierCurve2 c : split) {
                subdivide(c.copy(), halfPrecision, subdivisions);
            }
        } else {
            for (BezierCurve2 c : split) {
                subdivisions.add(c.copy());
            }
        }
    }

    // Splits the curve at its middle into two curves.
    private static BezierCurve2[] splitCurve(BezierCurve2 curve) {
        BezierCurve2[] split = new BezierCurve2[2];
        // Splits at t = 0.5 by repeated midpoints: first of the control polygon's edges (ab, bc,
        // cd), then of those (abc, bcd), and finally abcd, which lies on the curve and becomes the
        // shared end of both halves.
        PointF2 ab = midpoint(curve.getStartPoint().copy(), curve.getControlPoint1().copy()).copy();
        PointF2 bc = midpoint(curve.getControlPoint1().copy(), curve.getControlPoint2().copy()).copy();
        PointF2 cd = midpoint(curve.getControlPoint2().copy(), curve.getEndPoint().copy()).copy();
        PointF2 abc = midpoint(ab.copy(), bc.copy()).copy();
        PointF2 bcd = midpoint(bc.copy(), cd.copy()).copy();
        PointF2 abcd = midpoint(abc.copy(), bcd.copy()).copy();

        // The first half runs from the original start to abcd with controls ab and abc; the second
        // half mirrors it from abcd to the original end with controls bcd and cd.
        split[0] = new BezierCurve2();
        split[0].copyStartPointTo(curve.getStartPoint().copy());
        split[0].copyControlPoint1To(ab.copy());
        split[0].copyControlPoint2To(abc.copy());
        split[0].copyEndPointTo(abcd.copy());

        split[1] = new BezierCurve2();
        split[1].copyStartPointTo(abcd.copy());
        split[1].copyControlPoint1To(bcd.copy());
        split[1].copyControlPoint2To(cd.copy());
        split[1].copyEndPointTo(curve.getEndPoint().copy());

        return split;
    }

    private static PointF2 midpoint(PointF2 p0, PointF2 p1) {
        return new PointF2((p0.getX() + p1.getX()) / 2f, (p0.getY() + p1.getY()) / 2f);
    }

    /**
     * Writes each of the four points into the target's own point objects instead of handing over
     * this curve's instances.
     */
    public void copyTo(BezierCurve2 target) {
        startPoint.copyTo(target.startPoint);
        controlPoint1.copyTo(target.controlPoint1);
        controlPoint2.copyTo(target.controlPoint2);
        endPoint.copyTo(target.endPoint);
    }

    public BezierCurve2 copy() {
        BezierCurve2 target = new BezierCurve2();
        copyTo(target);
        return target;
    }

    /**
     * clone, Clone and CloneTo all go through copy or copyTo, so each produces or fills a separate
     * curve with the same four points.
     */
    @Override
    public Object clone() {
        return copy();
    }

    private boolean equalsCurve(BezierCurve2 other) {
        // Compares the four points pairwise through ObjectUtils.equal, in start, control 1,
        // control 2, end order.
        return ObjectUtils.equal(other.startPoint, this.startPoint)
                && ObjectUtils.equal(other.controlPoint1, this.controlPoint1)
                && ObjectUtils.equal(other.controlPoint2, this.controlPoint2)
                && ObjectUtils.equal(other.endPoint, this.endPoint);
    }

    @Override
    public boolean equals(Object obj) {
        // With assertions enabled a null argument fails here with an AssertionError; with them
        // disabled the isSame check below returns false.
        assert obj != null;

        if (ObjectUtils.isSame(null, obj)) {
            return false;
        }

        if (ObjectUtils.isSame(this, obj)) {
            return true;
        }

        if (!(obj instanceof BezierCurve2)) {
            return false;
        }
        return equalsCurve((BezierCurve2) obj);
    }

    public static boolean equal(BezierCurve2 a, BezierCurve2 b) {
        // Delegates to a.equals, so a must not be null.
        return a.equals(b);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object tgt) {
        // The cast means any target that is not a BezierCurve2 raises a ClassCastException.
        copyTo((BezierCurve2) tgt);
    }
}
