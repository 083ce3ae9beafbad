/*
 * Pairs a PolarCoordinate with the pixel location it came from. The hull code sorts on the polar
 * values and runs the turn test on the cartesian ones. Both parts are final objects owned by the
 * point: constructors and copyTo write into them instead of replacing them, and duplicate, Clone
 * and CloneTo reuse copyTo.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.convexhull;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers.CloneableBase;

/**
 * Represents a location in a two-dimensional plane, in both polar and cartesian form.
 */
public class PolarPoint extends CloneableBase {
    /**
     * Final and created here, so every later write goes into these same instances through copyTo
     * or CloneTo.
     */
    private final PolarCoordinate polar = new PolarCoordinate();
    private final Point2 cartesian = new Point2();

    public PolarPoint() {
    }

    /**
     * The argument values are written into this point's own objects rather than stored by
     * reference.
     */
    public PolarPoint(PolarCoordinate polar, Point2 cartesian) {
        polar.copyTo(this.polar);
        cartesian.CloneTo(this.cartesian);
    }

    /**
     * Returns the internal instance, not a copy.
     */
    public final PolarCoordinate getPolar() {
        return this.polar;
    }

    public final Point2 getCartesian() {
        return this.cartesian;
    }

    @Override
    public String toString() {
        return StringHelper.formatWith(CultureInfo.getInvariantCulture(), "Cartesian={0}, Polar={1}",
                new Object[]{this.cartesian, this.polar});
    }

    public void copyTo(PolarPoint dst) {
        this.polar.copyTo(dst.polar);
        this.cartesian.CloneTo(dst.cartesian);
    }

    public PolarPoint duplicate() {
        PolarPoint dst = new PolarPoint();
        copyTo(dst);
        return dst;
    }

    private boolean isSameAs(PolarPoint item) {
        // Two points are equal only when both the polar and the cartesian parts match according to
        // ObjectUtils.equals.
        return ObjectUtils.equals(item.polar, this.polar) && ObjectUtils.equals(item.cartesian, this.cartesian);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof PolarPoint)) return false;
        return isSameAs((PolarPoint) obj);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    public static boolean areEqual(PolarPoint a, PolarPoint b) {
        return a.equals(b);
    }

    @Override
    public Object Clone() {
        return duplicate();
    }

    @Override
    public void CloneTo(Object dst) {
        copyTo((PolarPoint) dst);
    }
}
