/*
 * Holds three points, start, control and end, forming one quadratic piece as BezierCurve.subdivide
 * produces them. The copy*To setters overwrite a point from target. copyFrom writes this triple's
 * points into another triple's existing points, and copy, clone and Clone all return a new triple
 * filled that way. Equality compares the three points in order.
 */
package com.belvovio.metadata.internal.c.a.s.internal.shapes;

import com.belvovio.metadata.internal.drawing.geometry.PointF2;
import com.belvovio.metadata.internal.c.a.s.internal.runtime.CloneableBase;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectExtensions;

public class PointTriple extends CloneableBase {
    private PointF2 first;
    private PointF2 second;
    private PointF2 third;

    public PointTriple() {
        this.first = new PointF2();
        this.second = new PointF2();
        this.third = new PointF2();
    }

    /**
     * Overwrites first with target's coordinates; the class has no getter for first.
     */
    public final void copyFirstTo(final PointF2 target) {
        target.copyTo(this.first);
    }

    public final PointF2 getSecond() {
        return this.second;
    }

    public final void copySecondTo(final PointF2 target) {
        target.copyTo(this.second);
    }

    public final PointF2 getThird() {
        return this.third;
    }

    public final void copyThirdTo(final PointF2 target) {
        target.copyTo(this.third);
    }

    /**
     * Writes into other rather than reading from it; copy relies on this to fill the fresh triple.
     */
    public void copyFrom(final PointTriple other) {
        this.first.copyTo(other.first);
        this.second.copyTo(other.second);
        this.third.copyTo(other.third);
    }

    public PointTriple copy() {
        final PointTriple triple = new PointTriple();
        this.copyFrom(triple);
        return triple;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    private boolean sameAs(final PointTriple other) {
        // All three points must match through ObjectExtensions.areEqual.
        return ObjectExtensions.areEqual(other.first, this.first) && ObjectExtensions.areEqual(other.second, this.second) && ObjectExtensions.areEqual(other.third, this.third);
    }

    @Override
    public boolean equals(final Object obj) {
        if (ObjectExtensions.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectExtensions.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof PointTriple)) {
            return false;
        }
        final PointTriple other = (PointTriple)obj;
        return this.sameAs(other);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }
}
