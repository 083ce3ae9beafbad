/*
 * Per-knot record of a spline: position, value, first and second derivative and cubic term, all
 * public so SplineInterpolator fills them directly. Every copying path (copy, clone, Clone and
 * CloneTo) goes through copyTo, and equals compares the five fields with ==.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.psd.warp;

import com.belvovio.metadata.internal.compat.System.CloneableValue;

public class SplineNode
extends CloneableValue
implements Cloneable {
    public double knotY;
    public double slope;
    public double secondDerivative;
    public double cubicCoefficient;
    public double knotX;

    public void copyTo(SplineNode target) {
        target.knotY = this.knotY;
        target.slope = this.slope;
        target.secondDerivative = this.secondDerivative;
        target.cubicCoefficient = this.cubicCoefficient;
        target.knotX = this.knotX;
    }

    public SplineNode copy() {
        SplineNode splineNode = new SplineNode();
        this.copyTo(splineNode);
        return splineNode;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    /**
     * Because == is used on doubles, a node holding NaN never equals another node, while 0.0 and
     * -0.0 compare equal.
     */
    private boolean hasSameValues(SplineNode otherNode) {
        return otherNode.knotY == this.knotY && otherNode.slope == this.slope && otherNode.secondDerivative == this.secondDerivative && otherNode.cubicCoefficient == this.cubicCoefficient && otherNode.knotX == this.knotX;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SplineNode)) {
            return false;
        }
        return this.hasSameValues((SplineNode)obj);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * first must not be null, since equals is called on it.
     */
    public static boolean areEqual(SplineNode first, SplineNode second) {
        return first.equals(second);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object clonedValue) {
        this.copyTo((SplineNode)clonedValue);
    }
}
