package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elements;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.CloneableBase;

/**
 * All sides default to 0, so new Margin2() and empty() are equivalent.
 */
public class Margin2 extends CloneableBase {
    private float left;
    private float top;
    private float right;
    private float bottom;

    public Margin2() {
    }

    public Margin2(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public static Margin2 empty() {
        return new Margin2(0, 0, 0, 0);
    }

    /**
     * Gets the left.
     * <p>
     * Left margin in desired measure units.
     *
     * @return The left.
     */
    public final float getLeft() {
        return left;
    }

    /**
     * Sets the left.
     *
     * @param value The value to set.
     */
    public final void setLeft(float value) {
        left = value;
    }

    /**
     * Gets the top.
     * <p>
     * Top margin in desired measure units.
     *
     * @return The top.
     */
    public final float getTop() {
        return top;
    }

    /**
     * Sets the top.
     *
     * @param value The value to set.
     */
    public final void setTop(float value) {
        top = value;
    }

    /**
     * Gets the right.
     * <p>
     * Right margin in desired measure units.
     *
     * @return The right.
     */
    public final float getRight() {
        return right;
    }

    /**
     * Sets the right.
     *
     * @param value The value to set.
     */
    public final void setRight(float value) {
        right = value;
    }

    /**
     * Gets the bottom.
     * <p>
     * Bottom margin in desired measure units.
     *
     * @return The bottom.
     */
    public final float getBottom() {
        return bottom;
    }

    /**
     * Sets the bottom.
     *
     * @param value The value to set.
     */
    public final void setBottom(float value) {
        bottom = value;
    }

    /**
     * Writes into an existing target so holders such as DrawingElement keep their own instance.
     */
    public void copyTo(Margin2 target) {
        target.left = this.left;
        target.top = this.top;
        target.right = this.right;
        target.bottom = this.bottom;
    }

    public Margin2 copy() {
        Margin2 result = new Margin2();
        copyTo(result);
        return result;
    }

    private boolean valuesEqual(Margin2 obj) {
        // Compares floats with ==, so NaN sides are never equal and 0.0 equals -0.0.
        return obj.left == this.left
                && obj.top == this.top
                && obj.right == this.right
                && obj.bottom == this.bottom;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof Margin2)) {
            return false;
        }

        return valuesEqual((Margin2) obj);
    }

    @Override
    public int hashCode() {
        // Hashing is inherited while equals compares values, so equal margins can hash
        // differently; keep that in mind before using them as map keys.
        return super.hashCode();
    }

    public static boolean areEqual(Margin2 a, Margin2 b) {
        // Throws NullPointerException if a is null; a null b gives false.
        return a.equals(b);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object target) {
        copyTo((Margin2) target);
    }
}
