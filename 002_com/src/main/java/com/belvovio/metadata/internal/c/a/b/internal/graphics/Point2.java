/*
 * Mutable integer point with value equality, field-by-field copying and a hash that mixes both
 * coordinates.
 */
package com.belvovio.metadata.internal.c.a.b.internal.graphics;

import com.belvovio.metadata.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.conversion.ObjectBase;

public class Point2 extends ObjectBase {
    private int x;
    private int y;

    public Point2() {
    }

    public Point2(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Overwrites the target's coordinates with this point's; the target must not be null.
     */
    public void copyTo(Point2 point2) {
        point2.x = this.x;
        point2.y = this.y;
    }

    public Point2 copy() {
        Point2 point2 = new Point2();
        copyTo(point2);
        return point2;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean equalsPoint(Point2 point2) {
        return point2.x == this.x && point2.y == this.y;
    }

    /**
     * With assertions enabled, a null argument fails the assert with AssertionError; otherwise the
     * null check below returns false.
     */
    @Override
    public boolean equals(Object obj) {
        assert obj != null;
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof Point2)) {
            return false;
        }
        return equalsPoint((Point2) obj);
    }

    /**
     * Combines the coordinates as 31 * x + y, so (3, 4) hashes to 97, and equal points get equal
     * hashes.
     */
    public int hashCode() {
        return (31 * this.x) + this.y;
    }

    @Override
    public Object Clone() {
        return copy();
    }
}
