package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.CloneableBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;

/**
 * Represents an ordered pair of integer x- and y- coordinates that defines a point in a two-dimensional plane.
 */
public class IntPoint extends CloneableBase {
    private int pointX;
    private int pointY;

    /**
     * Creates a point at the origin.
     */
    public IntPoint() {
    }

    /**
     * Creates a point with the given coordinates.
     *
     * @param x The x coordinate of a two-dimensional page or drawing surface.
     * @param y The y coordinate of a two-dimensional page or drawing surface.
     */
    public IntPoint(int x, int y) {
        pointX = x;
        pointY = y;
    }

    /**
     * Gets the x-coordinate of this point.
     */
    public int getPointX() {
        return pointX;
    }

    public void setPointX(int value) {
        pointX = value;
    }

    /**
     * Gets the y-coordinate of this point.
     */
    public int getPointY() {
        return pointY;
    }

    public void setPointY(int value) {
        pointY = value;
    }

    /**
     * Copies this point to another.
     *
     * @param point The destination point.
     */
    public void copyTo(IntPoint point) {
        point.pointX = pointX;
        point.pointY = pointY;
    }

    /**
     * Creates a copy of the current instance.
     */
    public IntPoint copy() {
        IntPoint clone = new IntPoint();
        copyTo(clone);
        return clone;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean equalsCoords(IntPoint other) {
        return other.pointX == pointX && other.pointY == pointY;
    }

    /**
     * Determines whether the specified object is a point equal to the current one.
     *
     * @param obj The specified object.
     */
    @Override
    public boolean equals(Object obj) {
        // With assertions on, a null argument fails here before the null check below runs.
        assert obj != null;
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        // Objects of any other type give false rather than a ClassCastException.
        IntPoint other = (IntPoint) ((obj instanceof IntPoint) ? obj : null);
        if (other == null) {
            return false;
        }
        return equalsCoords(other);
    }

    /**
     * A null p1 throws a NullPointerException.
     */
    public static boolean areEqual(IntPoint p1, IntPoint p2) {
        return p1.equals(p2);
    }

    /**
     * Returns a hash code for this point.
     */
    @Override
    public int hashCode() {
        // For example, the point (2, 3) hashes to 31·2+3 = 65; equal points always give equal
        // hashes.
        return 31 * pointX + pointY;
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object o) {
        copyTo((IntPoint) o);
    }
}
