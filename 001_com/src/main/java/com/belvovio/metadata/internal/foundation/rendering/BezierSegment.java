/*
 * Holds one cubic segment of a path as three mutable points: two control points and an end point.
 * Each point is created in the constructor and never replaced, so the getters hand out live
 * references. The copy methods move coordinates between instances through PointF2.copyTo instead
 * of sharing point objects. copy, clone and Clone each build a fresh segment and fill it through
 * copyFrom, and equality compares the three points in turn.
 */
package com.belvovio.metadata.internal.foundation.rendering;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueType;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;

/**
 * Struct describing segment of Bezier spline PathData.
 */
public class BezierSegment extends ValueType {
    private PointF2 controlPoint1;
    private PointF2 controlPoint2;
    private PointF2 endPoint;

    public BezierSegment() {
        controlPoint1 = new PointF2();
        controlPoint2 = new PointF2();
        endPoint = new PointF2();
    }

    /**
     * Gets the first control point.
     *
     * @return the first control point.
     */
    public PointF2 getControlPoint1() {
        return this.controlPoint1;
    }

    /**
     * Writes the coordinates of value into this segment's first control point; the argument object
     * itself is not kept.
     */
    public void copyControlPoint1To(PointF2 value) {
        value.copyTo(controlPoint1);
    }

    /**
     * Gets the second control point.
     *
     * @return the second control point.
     */
    public PointF2 getControlPoint2() {
        return this.controlPoint2;
    }

    public void copyControlPoint2To(PointF2 value) {
        value.copyTo(controlPoint2);
    }

    /**
     * Gets the end point.
     *
     * @return the end point.
     */
    public PointF2 getEndPoint() {
        return this.endPoint;
    }

    public void copyEndPointTo(PointF2 value) {
        value.copyTo(endPoint);
    }

    /**
     * Data flows from this segment into target: target's existing point objects are overwritten
     * with this segment's coordinates, and this segment is not changed.
     */
    public void copyFrom(BezierSegment target) {
        controlPoint1.copyTo(target.controlPoint1);
        controlPoint2.copyTo(target.controlPoint2);
        endPoint.copyTo(target.endPoint);
    }

    public BezierSegment copy() {
        BezierSegment result = new BezierSegment();
        copyFrom(result);
        return result;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    private boolean matchesPoints(BezierSegment other) {
        return ObjectUtils.equal(other.controlPoint1, this.controlPoint1) &&
                ObjectUtils.equal(other.controlPoint2, this.controlPoint2) &&
                ObjectUtils.equal(other.endPoint, this.endPoint);
    }

    @Override
    public boolean equals(Object value) {
        // A null argument fails this assert when assertions are enabled; with them disabled, the
        // next check returns false.
        assert value != null;
        if (ObjectUtils.isSameReference(null, value)) {
            return false;
        }

        if (ObjectUtils.isSameReference(this, value)) {
            return true;
        }

        if (!(value instanceof BezierSegment)) {
            return false;
        }

        BezierSegment other = (BezierSegment) value;
        return this.matchesPoints(other);
    }

    /**
     * Delegates to first.equals, so first must be non-null.
     */
    public static boolean areEqual(BezierSegment first, BezierSegment second) {
        return first.equals(second);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object value) {
        // The cast throws ClassCastException for any non-BezierSegment argument; value's points
        // receive this segment's coordinates.
        this.copyFrom((BezierSegment) value);
    }
}
