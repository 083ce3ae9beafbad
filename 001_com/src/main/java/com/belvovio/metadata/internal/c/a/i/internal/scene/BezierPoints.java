/*
 * Holds the four points of a cubic Bezier curve. The three-point constructor turns a quadratic
 * curve into cubic form: each control point sits two thirds of the way from an end point toward
 * the shared middle point. Getters return the live point objects. Setters and copyTo write
 * coordinates into the existing objects. equals compares all four points, and copy, Clone and
 * CloneTo produce independent copies.
 */
package com.belvovio.metadata.internal.c.a.i.internal.scene;

import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.i.internal.lang.ObjectTypes;
import com.belvovio.metadata.internal.c.a.i.internal.runtime.ValueBase;

public class BezierPoints extends ValueBase {
    private final PointF2 startPoint = new PointF2();
    /**
     * Not final because the three-point constructor replaces both control points; the setters
     * write into the current object instead.
     */
    private PointF2 controlPoint1 = new PointF2();
    private PointF2 controlPoint2 = new PointF2();
    private final PointF2 endPoint = new PointF2();

    public BezierPoints() {
    }

    /**
     * p2 is the single quadratic control point. For p1=(0,0), p2=(3,3), p3=(6,0) the cubic
     * controls become (2,2) and (4,2).
     */
    public BezierPoints(PointF2 p1, PointF2 p2, PointF2 p3) {

        p1.copyTo(startPoint);
        controlPoint1 = new PointF2(interpolate(p1.getX(), p2.getX()), interpolate(p1.getY(), p2.getY()));
        controlPoint2 = new PointF2(interpolate(p3.getX(), p2.getX()), interpolate(p3.getY(), p2.getY()));
        p3.copyTo(endPoint);
    }

    // Value two thirds of the way from p0 to p1
    private static float interpolate(float p0, float p1) {
        return (p0 + 2 * p1) / 3;
    }

    /**
     * Returns the internal object, so changing it changes this curve.
     */
    public PointF2 getStartPoint() {
        return startPoint;
    }

    /**
     * startPoint is final, so the value is copied into it rather than the caller's instance being
     * kept.
     */
    public void setStartPoint(PointF2 value) {
        value.copyTo(startPoint);
    }

    public PointF2 getControlPoint1() {
        return controlPoint1;
    }

    public void setControlPoint1(PointF2 value) {
        value.copyTo(controlPoint1);
    }

    public PointF2 getControlPoint2() {
        return controlPoint2;
    }

    public void setControlPoint2(PointF2 value) {
        value.copyTo(controlPoint2);
    }

    public PointF2 getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(PointF2 value) {
        value.copyTo(endPoint);
    }

    /**
     * Writes into the target's existing point objects, so value must be non-null and afterwards
     * shares no points with this instance.
     */
    public void copyTo(BezierPoints value) {
        startPoint.copyTo(value.startPoint);
        controlPoint1.copyTo(value.controlPoint1);
        controlPoint2.copyTo(value.controlPoint2);
        endPoint.copyTo(value.endPoint);
    }

    /**
     * Builds an empty instance and fills it through copyTo, so the result owns its own points.
     */
    public BezierPoints copy() {
        BezierPoints result = new BezierPoints();
        copyTo(result);
        return result;
    }

    private boolean pointsEqual(BezierPoints other) {
        return ObjectTypes.equalValues(other.startPoint, startPoint) && ObjectTypes.equalValues(other.controlPoint1, controlPoint1) && ObjectTypes.equalValues(other.controlPoint2, controlPoint2)
                && ObjectTypes.equalValues(other.endPoint, endPoint);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectTypes.referenceEquals(null, obj))
            return false;
        if (ObjectTypes.referenceEquals(this, obj))
            return true;

        if (!(obj instanceof BezierPoints))
            return false;
        return pointsEqual((BezierPoints) obj);
    }

    @Override
    public int hashCode() {
        // Combines the four hashes with bitwise OR, so the order of the points does not change the
        // result.
        return controlPoint1.hashCode() | controlPoint2.hashCode() | endPoint.hashCode() | startPoint.hashCode();
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object obj) {
        // Throws ClassCastException if obj is not a BezierPoints.
        this.copyTo((BezierPoints) obj);
    }
}
