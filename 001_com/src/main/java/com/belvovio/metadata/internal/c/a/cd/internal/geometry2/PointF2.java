/*
 * Holds a mutable pair of float coordinates and gives it value-style behavior. Adding or
 * subtracting a Size2 or SizeF2 offset builds a new point and leaves the operands unchanged; plus
 * and minus duplicate their arguments and then call add or subtract. Every copy path (duplicate,
 * clone, Clone, CloneTo) ends in copyTo, and getEmpty returns a duplicate of one shared zero
 * point.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.geometry2;

import com.belvovio.metadata.internal.arrays.ApiMarker;
import com.belvovio.metadata.internal.arrays.ObjectEquality;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.globalization.Encodings;
import com.belvovio.metadata.internal.conversion2.CloneableValue;

/**
 * A point in two-dimensional floating-point coordinate space.
 */
@ApiMarker
public class PointF2 extends CloneableValue {
    /**
     * Shared (0,0) instance; it is only ever handed out through duplicate, so callers cannot
     * change it.
     */
    private static final PointF2 empty = new PointF2();
    private float x;
    private float y;

    public PointF2() {
    }

    public PointF2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public static PointF2 getEmpty() {
        return empty.duplicate();
    }

    /**
     * Uses exact float comparison, so a point at (0.0001, 0) is not empty, while -0.0f still
     * counts as zero.
     */
    public boolean isEmpty() {
        return this.x == 0 && this.y == 0;
    }

    public float getX() {
        return this.x;
    }

    public void setX(float value) {
        this.x = value;
    }

    public float getY() {
        return this.y;
    }

    public void setY(float value) {
        this.y = value;
    }

    public static PointF2 plus(PointF2 pt, Size2 sz) {
        return add(pt.duplicate(), sz.duplicate());
    }

    public static PointF2 minus(PointF2 pt, Size2 sz) {
        return subtract(pt.duplicate(), sz.duplicate());
    }

    public static PointF2 plus(PointF2 pt, SizeF2 sz) {
        return add(pt.duplicate(), sz.duplicate());
    }

    public static PointF2 minus(PointF2 pt, SizeF2 sz) {
        return subtract(pt.duplicate(), sz.duplicate());
    }

    /**
     * Compares coordinates with ==, so a point holding NaN is never equal to itself here or in
     * equals.
     */
    public static boolean areEqual(PointF2 left, PointF2 right) {
        return left.getX() == right.getX() && left.getY() == right.getY();
    }

    public static boolean areNotEqual(PointF2 left, PointF2 right) {
        return !areEqual(left, right);
    }

    public static PointF2 add(PointF2 pt, Size2 sz) {
        return new PointF2(pt.getX() + sz.getWidth(), pt.getY() + sz.getHeight());
    }

    public static PointF2 subtract(PointF2 pt, Size2 sz) {
        return new PointF2(pt.getX() - sz.getWidth(), pt.getY() - sz.getHeight());
    }

    public static PointF2 add(PointF2 pt, SizeF2 sz) {
        return new PointF2(pt.getX() + sz.getWidth(), pt.getY() + sz.getHeight());
    }

    public static PointF2 subtract(PointF2 pt, SizeF2 sz) {
        return new PointF2(pt.getX() - sz.getWidth(), pt.getY() - sz.getHeight());
    }

    public static boolean equalTo(PointF2 left, PointF2 right) {
        return left.equals(right);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PointF2)) {
            return false;
        }
        PointF2 comp = (PointF2) obj;
        // Besides matching coordinates, also requires the types that ObjectEquality.getType
        // reports for both objects to be the same.
        return comp.getX() == this.getX() && comp.getY() == this.getY() && ObjectEquality.getType(comp).isSameAs(ObjectEquality.getType(this));
    }

    @Override
    public int hashCode() {
        // Truncates each coordinate to int, keeping y's low 16 bits; for example, (1.7, 2.2) gives
        // (1 << 16) | 2 = 65538, the same hash as (1.2, 2.9).
        return ((int) this.x << 16) | ((int) this.y & 0x0000FFFF);
    }

    @Override
    public String toString() {
        return StringHelper.format(Encodings.getInvariant(), "{{X={0}, Y={1}}}", this.x, this.y);
    }

    /**
     * Writes the fields directly, so target must not be null.
     */
    public void copyTo(PointF2 target) {
        target.x = x;
        target.y = y;
    }

    public PointF2 duplicate() {
        PointF2 clone = new PointF2();
        copyTo(clone);
        return clone;
    }

    @Override
    public Object clone() {
        return duplicate();
    }

    @Override
    public Object Clone() {
        return duplicate();
    }

    @Override
    public void CloneTo(Object clone) {
        // Throws ClassCastException if clone is not a PointF2.
        copyTo((PointF2)clone);
    }
}
