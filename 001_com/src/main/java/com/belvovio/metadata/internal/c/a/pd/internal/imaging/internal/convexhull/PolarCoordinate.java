/*
 * Holds an angle and radius pair, as produced by PolarUtils.toPolar, with value-style copying and
 * equality. copyTo writes both fields into an existing instance, and duplicate, Clone and CloneTo
 * are all built on it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.convexhull;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers.CloneableBase;

/**
 * Represents a location in a polar coordinate system.
 */
public class PolarCoordinate extends CloneableBase {
    private double radius;
    private double angle;

    public PolarCoordinate() {
        this.radius = 0;
        this.angle = 0;
    }

    /**
     * Arguments come angle first and radius second, the reverse of the field declaration order.
     */
    public PolarCoordinate(double angle, double radius) {
        this.angle = angle;
        this.radius = radius;
    }

    public final double getRadius() {
        return this.radius;
    }

    public final double getAngle() {
        return this.angle;
    }

    @Override
    public String toString() {
        // Prints both values with two decimals inside braces. For example, angle 53.13 and radius
        // 5 give "{A=53.13, R=5.00}".
        return StringHelper.concatAll(new String[]{"{",
                StringHelper.format("A={0:F2}, R={1:F2}", new Object[]{this.angle, this.radius}), "}"});
    }

    public void copyTo(PolarCoordinate dst) {
        dst.radius = radius;
        dst.angle = angle;
    }

    public PolarCoordinate duplicate() {
        PolarCoordinate dst = new PolarCoordinate();
        copyTo(dst);
        return dst;
    }

    private boolean isSameAs(PolarCoordinate item) {
        // Uses exact double comparison, so values that differ in the last bit are not equal.
        return item.radius == radius && item.angle == angle;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof PolarCoordinate)) return false;
        return isSameAs((PolarCoordinate) obj);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * a must not be null, because equals is called on it.
     */
    public static boolean areEqual(PolarCoordinate a, PolarCoordinate b) {
        return a.equals(b);
    }

    @Override
    public Object Clone() {
        return duplicate();
    }

    @Override
    public void CloneTo(Object dst) {
        copyTo((PolarCoordinate) dst);
    }
}
