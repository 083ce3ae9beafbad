/*
 * A mutable set of four integer insets with value equality. Equality, hashing and matchesMargins
 * all compare the same four fields, so equal margins always hash alike.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.text4;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;

public class Margins {
    /**
     * The no-argument constructor keeps these preset values; zero() and the four-argument
     * constructor replace them.
     */
    private int bottom = 45720;
    private int left = 91440;
    private int right = 91440;
    private int top = 45720;

    public Margins() {
    }

    /**
     * Takes its arguments in left, top, right, bottom order, although the fields are assigned in a
     * different order.
     */
    public Margins(int left, int top, int right, int bottom) {
        this.bottom = bottom;
        this.left = left;
        this.right = right;
        this.top = top;
    }

    public static Margins zero() {
        // Builds a fresh instance on each call, so callers may mutate the result without affecting
        // others.
        return new Margins(0, 0, 0, 0);
    }

    /**
     * Returns false for null and true for the same reference, without reading fields; otherwise
     * all four sides must match exactly.
     */
    public boolean matchesMargins(Margins other) {
        if (ObjectUtils.referenceEquals(null, other)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, other)) {
            return true;
        }

        return (other.bottom == this.bottom) && (other.left == this.left) && (other.right == this.right) &&
                (other.top == this.top);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }

        // Compares the exact runtime type against Margins' type info rather than using instanceof,
        // so an object of a subclass is never equal even with identical sides.
        if (!(ObjectUtils.typeOf(obj) == ValueConverter.getTypeInfo(Margins.class))) {
            return false;
        }

        return matchesMargins((Margins) obj);
    }

    @Override
    public int hashCode() {
        // Mixes the fields as ((bottom*397 ^ left)*397 ^ right)*397 ^ top, and int overflow simply
        // wraps. With bottom 1 and the other sides 0 this gives 397, then 157609, then 62570773.
        int r = bottom;
        r = (r * 397 ^ left);
        r = (r * 397 ^ right);

        return (r * 397 ^ top);
    }

    public RectangleF2 inset(RectangleF2 rect) {
        return RectangleF2.create((rect.getX() + getLeft()), (rect.getY() + getTop()), (rect.getWidth() - getRight()), (rect.getHeight() - getBottom()));
    }

    public int getLeft() {
        return this.left;
    }

    public void setLeft(int value) {
        left = value;
    }

    public int getTop() {
        return this.top;
    }

    public void setTop(int value) {
        top = value;
    }

    public int getRight() {
        return this.right;
    }

    public void setRight(int value) {
        right = value;
    }

    public int getBottom() {
        return this.bottom;
    }

    public void setBottom(int value) {
        bottom = value;
    }
}
