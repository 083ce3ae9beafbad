package com.belvovio.metadata.internal.c.a.pd.internal.fonts3;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueType;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;

/**
 * Represents an ordered pair of double x- and y-coordinates that define a rectangle in a two-dimensional plane.
 */
public class DoubleRectangle extends ValueType {
    /**
     * Lazily created shared instance; it is mutable, so anyone changing it through a setter
     * changes what every caller of getEmpty sees.
     */
    private static DoubleRectangle empty;
    private double x;
    private double y;
    private double width;
    private double height;

    /**
     * Initializes a new instance of the {@link DoubleRectangle} class.
     */
    public DoubleRectangle() {
    }

    /**
     * Initializes a new instance of the {@link DoubleRectangle} class.
     *
     * @param x the x
     * @param y the y
     */
    public DoubleRectangle(double x, double y) {
        setX(x);
        setY(y);
        setHeight(0);
        setWidth(0);
    }

    /**
     * Initializes a new instance of the {@link DoubleRectangle} class.
     *
     * @param x      the x
     * @param y      the y
     * @param width  the width
     * @param height the height
     */
    public DoubleRectangle(double x, double y, double width, double height) {
        setX(x);
        setY(y);
        setWidth(width);
        setHeight(height);
    }


    /**
     * Gets an empty {@link DoubleRectangle}
     */
    public static DoubleRectangle getEmpty() {
        if (empty == null) {
            // The two-argument constructor sets the width and height to 0, so this is the all-zero
            // rectangle.
            empty = new DoubleRectangle(0, 0);
        }
        return empty;
    }

    /**
     * Resets the Empty value.
     */
    public static void resetEmpty() {
        // Drops the shared instance; the next getEmpty builds a new one, and references held from
        // before keep the old object.
        empty = null;
    }

    public static boolean sameValues(DoubleRectangle lhs, DoubleRectangle rhs) {
        // Uses primitive ==, so NaN fields never match and 0.0 matches -0.0, unlike equals, which
        // uses Double.compare.
        return (lhs.getX() == rhs.getX() && lhs.getY() == rhs.getY() && lhs.getWidth() == rhs.getWidth() && lhs.getHeight() == rhs.getHeight());
    }

    public static boolean differ(DoubleRectangle lhs, DoubleRectangle rhs) {
        return (lhs.getX() != rhs.getX() || lhs.getY() != rhs.getY() || lhs.getWidth() != rhs.getWidth() || lhs.getHeight() != rhs.getHeight());
    }

    /**
     * Gets a hash code.
     *
     * @return The hash code.
     */
    @Override
    public int hashCode() {
        // Hashes the raw bits, consistent with equals through Double.compare: 0.0 and -0.0 differ,
        // and NaN values are equal to each other.
        int hashCode = 17;
        hashCode = 23 * hashCode + (int) (Double.doubleToLongBits(getY()) ^ (Double.doubleToLongBits(getY()) >>> 32));
        hashCode = 23 * hashCode + (int) (Double.doubleToLongBits(getWidth()) ^ (Double.doubleToLongBits(getWidth()) >>> 32));
        hashCode = 23 * hashCode + (int) (Double.doubleToLongBits(getHeight()) ^ (Double.doubleToLongBits(getHeight()) >>> 32));
        hashCode = 23 * hashCode + (int) (Double.doubleToLongBits(getX()) ^ (Double.doubleToLongBits(getX()) >>> 32));

        return hashCode;
    }

    /**
     * Copies to.
     *
     * @param obj the object.
     */
    public void copyTo(DoubleRectangle obj) {
        obj.setX(this.getX());
        obj.setY(this.getY());
        obj.setWidth(this.getWidth());
        obj.setHeight(this.getHeight());
    }

    /**
     * Returns a shallow copy.
     *
     * @return returns copy.
     */
    public DoubleRectangle copy() {
        // All fields are primitives, so this copy shares no state with the source.
        DoubleRectangle copyt = new DoubleRectangle();
        copyTo(copyt);
        return copyt;
    }

    /**
     * Clones the object.
     *
     * @return returns clone.
     */
    @Override
    public final Object clone() {
        return copy();
    }

    /**
     * Tests whether all field values of two rectangles match.
     *
     * @param obj the object.
     * @return Whether the the field values of two objects match.
     */
    private boolean valuesEqual(DoubleRectangle obj) {
        return (0 == Double.compare(obj.getX(), this.getX()) && 0 == Double.compare(obj.getY(), this.getY())
                && 0 == Double.compare(obj.getWidth(), this.getWidth()) && 0 == Double.compare(obj.getHeight(), this.getHeight()));
    }

    /**
     * Tests whether two objects are same.
     *
     * @param obj the object for comparison.
     * @return Whether two objects are same.
     */
    @Override
    public boolean equals(Object obj) {
        // With assertions on, a null argument throws an AssertionError before the null check below
        // can return false.
        assert (obj != null);

        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        } else if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        } else if (!(obj instanceof DoubleRectangle)) {
            return false;
        }
        return valuesEqual((DoubleRectangle) obj);
    }

    /**
     * Indicates whether two {@link DoubleRectangle}s are equal.
     *
     * @param lhs the first rectangle.
     * @param rhs the second rectangle.
     * @return true if the two rectangles are equal; otherwise, false.
     */
    public static boolean areEqual(DoubleRectangle lhs, DoubleRectangle rhs) {
        // A null lhs throws a NullPointerException.
        return lhs.equals(rhs);
    }

    /**
     * Gets the x-coordinate of the upper-left corner of this {@link DoubleRectangle}.
     *
     * @return x-coordinate of the upper-left corner of this {@link DoubleRectangle}.
     */
    public double getX() {
        return x;
    }

    /**
     * Sets the x-coordinate of the upper-left corner of this {@link DoubleRectangle}.
     *
     * @param value the x.
     */
    public void setX(double value) {
        x = value;
    }

    /**
     * Gets the y-coordinate of the upper-left corner of this {@link DoubleRectangle}.
     *
     * @return y-coordinate of the upper-left corner of this {@link DoubleRectangle}.
     */
    public double getY() {
        return y;
    }

    /**
     * Sets the y-coordinate of the upper-left corner of this {@link DoubleRectangle}.
     *
     * @param value the y.
     */
    public void setY(double value) {
        y = value;
    }

    /**
     * Gets the width of this {@link DoubleRectangle}.
     *
     * @return Width of this {@link DoubleRectangle}.
     */
    public double getWidth() {
        return width;
    }

    /**
     * Sets the width of this {@link DoubleRectangle}.
     *
     * @param value the width.
     */
    public void setWidth(double value) {
        width = value;
    }

    /**
     * Gets the height of this {@link DoubleRectangle}.
     *
     * @return Height of this {@link DoubleRectangle}.
     */
    public double getHeight() {
        return height;
    }

    /**
     * Sets the height of this {@link DoubleRectangle}.
     *
     * @param value the height.
     */
    public void setHeight(double value) {
        height = value;
    }

    /**
     * Clones the instance.
     *
     * @return returns clone.
     */
    @Override
    public Object Clone() {
        return copy();
    }

    /**
     * Clones the instance to the specified clone.
     *
     * @param obj the clone.
     */
    @Override
    public void CloneTo(Object obj) {
        // Throws a ClassCastException if obj is not a DoubleRectangle.
        copyTo((DoubleRectangle) obj);
    }
}
