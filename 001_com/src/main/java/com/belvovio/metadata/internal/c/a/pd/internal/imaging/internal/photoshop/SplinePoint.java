/*
 * Holds one knot of a cubic spline with the coefficients SplineInterpolator evaluates, and
 * supports field-by-field copying, cloning and exact comparison.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.CloneableBase;

/**
 * Coefficients of one cubic spline segment ending at {@code x}.
 */
public class SplinePoint extends CloneableBase {
    /**
     * value is y at x, and the three derivatives are taken at x for the segment to its left.
     */
    protected double value;
    protected double firstDerivative;
    protected double secondDerivative;
    protected double thirdDerivative;
    protected double x;

    public void copyTo(SplinePoint dst) {
        dst.value = value;
        dst.firstDerivative = firstDerivative;
        dst.secondDerivative = secondDerivative;
        dst.thirdDerivative = thirdDerivative;
        dst.x = x;
    }

    public SplinePoint copy() {
        SplinePoint point = new SplinePoint();
        copyTo(point);
        return point;
    }

    private boolean fieldsEqual(SplinePoint point) {
        // Compares the doubles exactly, so a NaN field never matches and a point holding NaN
        // equals only itself, through the identity check.
        return point.value == value &&
                point.firstDerivative == firstDerivative &&
                point.secondDerivative == secondDerivative &&
                point.thirdDerivative == thirdDerivative &&
                point.x == x;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof SplinePoint)) {
            return false;
        }

        SplinePoint point = (SplinePoint) obj;
        return fieldsEqual(point);
    }

    /**
     * first must not be null; a null second gives false through the instanceof test.
     */
    public static boolean areEqual(SplinePoint first, SplinePoint second) {
        return first.equals(second);
    }

    @Override
    public int hashCode() {
        // XORs the raw bit patterns of all five fields and keeps the low 32 bits.
        return (int) (Double.doubleToRawLongBits(this.value) ^
                Double.doubleToRawLongBits(this.firstDerivative) ^
                Double.doubleToRawLongBits(this.secondDerivative) ^
                Double.doubleToRawLongBits(this.thirdDerivative) ^
                Double.doubleToRawLongBits(this.x)
        );
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object obj) {
        // Throws ClassCastException unless obj is a SplinePoint.
        copyTo((SplinePoint) obj);
    }
}
