/*
 * Mutable integer point with copying, value equality and a hash built from both coordinates.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.render2;

import com.belvovio.metadata.internal.imaging.core.psd.internal.values.CloneableValue;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.ObjectUtils;

public class Point2 extends CloneableValue {
    private int x;
    private int y;

    public Point2() { }

    public Point2(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Overwrites the fields of an existing point, so other must not be null.
     */
    public void copyTo(Point2 other) {
        other.x = x;
        other.y = y;
    }

    public Point2 copy() {
        Point2 other = new Point2();
        copyTo(other);
        return other;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean equalsPoint(Point2 other) {
        return (other.x == x) && (other.y == y);
    }

    /**
     * Two points are equal only when both coordinates match.
     */
    @Override
    public boolean equals(Object obj) {
        assert (obj != null);
        if (ObjectUtils.referenceEquals(null, obj))
            return false;
        if (ObjectUtils.referenceEquals(this, obj))
            return true;
        if (!(obj instanceof Point2))
            return false;
        return equalsPoint((Point2)obj);
    }

    @Override
    public int hashCode() {
        // For example, (1, 2) hashes to 33, and so does (0, 33), so different points can collide.
        return (31 * x) + y ;
    }

    /**
     * Returns the same independent copy as clone().
     */
    @Override
    public Object Clone() {
        return copy();
    }
}
