/*
 * Mutable container object that stores two radii, a position and two integer counts. Every
 * accessor reads or writes one field with no range checks, so values such as a zero or negative
 * radius are kept as given.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cdr.objects;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cdr.types.PointD;

public class CdrPolygonTransform extends CdrObjectContainer {
    private double xRadius;
    private double yRadius;
    /**
     * Starts as a default point, so getPosition does not return null before setPosition runs.
     */
    private PointD position = new PointD();
    private int numAngles;
    private int nextPoint;

    public final double getXRadius() {
        return xRadius;
    }

    public final void setXRadius(double value) {
        xRadius = value;
    }

    public final double getYRadius() {
        return yRadius;
    }

    public final void setYRadius(double value) {
        yRadius = value;
    }

    /**
     * Both the getter and the setter copy the point through Clone, so callers can't alter the
     * stored position afterwards. A null argument to setPosition throws NullPointerException.
     */
    public final PointD getPosition() {
        return position.Clone();
    }

    public final void setPosition(PointD value) {
        position = value.Clone();
    }

    public final int getNumAngles() {
        return numAngles;
    }

    public final void setNumAngles(int value) {
        numAngles = value;
    }

    public final int getNextPoint() {
        return nextPoint;
    }

    public final void setNextPoint(int value) {
        nextPoint = value;
    }
}
