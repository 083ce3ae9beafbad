package com.belvovio.metadata.internal.c.a.pd.internal.colors;

import com.belvovio.metadata.internal.c.a.pd.internal.core.ApiAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.CloneableBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.StringHelper;

/**
 * Represents an ordered pair of floating-point x- and y-coordinates that defines a point in a
 * two-dimensional plane.
 */
@ApiAttribute
public final class PointF2 extends CloneableBase<PointF2> {

    private static final PointF2 empty;

    static {
        empty = new PointF2();
    }

    private float x;
    private float y;

    /**
     * Initializes a new instance of the PointF2 class at the origin.
     */
    public PointF2() {
    }

    /**
     * Initializes a new instance of the PointF2 class with the specified coordinates.
     *
     * @param x The horizontal position of the point.
     * @param y The vertical position of the point.
     */
    public PointF2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Gets an empty PointF2 structure.
     *
     * @return An empty PointF2 structure.
     */
    public static PointF2 getEmpty() {
        // Returns a copy, so the shared empty point cannot be changed.
        return empty.Clone();
    }

    /**
     * Indicates whether this PointF2 is empty.
     *
     * @return This property returns true if this PointF2 is empty; otherwise, false.
     */
    public boolean isEmpty() {
        // Float ==: -0.0 counts as zero, and a NaN coordinate is never empty.
        return this.x == 0 && this.y == 0;
    }

    /**
     * Gets or sets the x-coordinate of this PointF2.
     *
     * @return The x-coordinate of this PointF2.
     */
    public float getX() {
        return this.x;
    }

    public void setX(float value) {
        this.x = value;
    }

    /**
     * Gets or sets the y-coordinate of this PointF2.
     *
     * @return The y-coordinate of this PointF2.
     */
    public float getY() {
        return this.y;
    }

    public void setY(float value) {
        this.y = value;
    }

    /**
     * Translates a given PointF2 by a specified Size2.
     *
     * @param pt The PointF2 to translate.
     * @param sz A Size that specifies the width and height to add to the coordinates of pt.
     * @return The translated PointF2.
     */
    public static PointF2 op_Addition(PointF2 pt, Size2 sz) {
        return PointF2.add(pt, sz);
    }

    /**
     * Translates a given PointF2 by the negative of a specified Size2.
     *
     * @param pt The PointF2 to translate.
     * @param sz A Size that specifies the width and height to subtract from the coordinates of pt.
     * @return The translated PointF2.
     */
    public static PointF2 op_Subtraction(PointF2 pt, Size2 sz) {
        return PointF2.subtract(pt, sz);
    }

    public static PointF2 op_Addition(PointF2 pt, Scale2 sz) {
        return PointF2.add(pt, sz);
    }

    public static PointF2 op_Subtraction(PointF2 pt, Scale2 sz) {
        return PointF2.subtract(pt, sz);
    }

    /**
     * Tests whether two PointF2 structures have equal coordinates.
     *
     * @param left  A PointF2 to compare.
     * @param right A PointF2 to compare.
     * @return This operator returns true if left and right have equal x-coordinates and y-coordinates; otherwise,
     * false.
     */
    public static boolean op_Equality(PointF2 left, PointF2 right) {
        // Float ==: a NaN coordinate is never equal, and -0.0 equals 0.0. Null arguments throw
        // NullPointerException.
        return left.x == right.x && left.y == right.y;
    }

    /**
     * Tests whether two PointF2 structures are different.
     *
     * @param left  A PointF2 to compare.
     * @param right A PointF2 to compare.
     * @return This operator returns true if left and right differ either in their x-coordinates or y-coordinates;
     * otherwise, false.
     */
    public static boolean op_Inequality(PointF2 left, PointF2 right) {
        return !PointF2.op_Equality(left, right);
    }

    /**
     * Translates a PointF2 by a given Size2.
     *
     * @param pt The PointF2 to translate.
     * @param sz A Size that specifies the width and height to add to the coordinates of pt.
     * @return The translated PointF2.
     */
    public static PointF2 add(PointF2 pt, Size2 sz) {
        // Size2 values are ints cast to float. Above 2^24 they lose precision: 16777217 becomes
        // 16777216.
        return new PointF2(pt.x + (float) sz.getWidth(), pt.y + (float) sz.getHeight());
    }

    /**
     * Translates a PointF2 by the negative of a given Size2.
     *
     * @param pt The PointF2 to translate.
     * @param sz A Size that specifies the width and height to subtract from the coordinates of pt.
     * @return The translated PointF2.
     */
    public static PointF2 subtract(PointF2 pt, Size2 sz) {
        return new PointF2(pt.x - (float) sz.getWidth(), pt.y - (float) sz.getHeight());
    }

    public static PointF2 add(PointF2 pt, Scale2 sz) {
        return new PointF2(pt.x + sz.getWidth(), pt.y + sz.getHeight());
    }

    public static PointF2 subtract(PointF2 pt, Scale2 sz) {
        return new PointF2(pt.x - sz.getWidth(), pt.y - sz.getHeight());
    }

    /**
     * Specifies whether this PointF2 contains the same coordinates as the specified Object.
     *
     * @param obj The Object to test.
     * @return This method returns true if obj is a PointF2 and has the same coordinates as this PointF2; otherwise,
     * false.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        PointF2 pt = obj instanceof PointF2 ? (PointF2) obj : null;
        if (pt == null) {
            return false;
        }
        // Float ==: a point with a NaN coordinate equals itself only through the reference check
        // above, never a copy of itself.
        return pt.x == this.x && pt.y == this.y;
    }

    /**
     * Returns a hash code for this PointF2.
     *
     * @return A hash code built from the integer parts of the coordinates.
     */
    @Override
    public int hashCode() {
        // x's integer part goes in the high 16 bits, y's in the low 16. (1.7, 2.3) gives 65538, so
        // points differing only in fractions collide.
        return (int) this.x << 16 | (int) this.y & 0xffff;
    }

    /**
     * Converts this PointF2 to a human-readable string.
     *
     * @return A string that represents this PointF2.
     */
    @Override
    public String toString() {
        // Formatting follows the current culture, so the decimal separator can vary.
        return StringHelper.formatWith(CultureInfo.getCurrentCulture(), "{{X={0}, Y={1}}}",
                new Object[]{Float.valueOf(this.x), Float.valueOf(this.y)});
    }

    /**
     * Copies parameters of this instance to a different instance.
     *
     * @param dest Destination instance.
     */
    @Override
    public void CloneTo(PointF2 dest) {
        dest.x = this.x;
        dest.y = this.y;
    }

    /**
     * Creates exact copy of this instance.
     *
     * @return Instance copy.
     */
    @Override
    public PointF2 Clone() {
        PointF2 cloneObject = new PointF2();
        CloneTo(cloneObject);
        return cloneObject;
    }

    /**
     * Null-safe: two nulls are equal, and a null objA is not.
     */
    public static boolean isEquals(PointF2 objA, PointF2 objB) {
        if (objA == objB) {
            return true;
        }

        if (objA == null) {
            return false;
        }

        return objA.equals(objB);
    }
}
