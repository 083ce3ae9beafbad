package com.belvovio.metadata.legacy;

/**
 * Stores a set of four integers that represent the location and size of a rectangle
 */
@Deprecated
public class Rectangle extends com.belvovio.metadata.internal.compat.System.CloneableValue<Rectangle> {
    //region Fields
    private int x;
    private int y;
    private int width;
    private int height;
    //endregion

    /**
     * Gets a Rectangle with X, Y, Width, and Height values of zero.
     */
    private static final Rectangle EMPTY = new Rectangle(0, 0, 0, 0);

    /**
     * Every caller receives the same shared instance.
     */
    public static Rectangle getEmpty() {
        return Rectangle.EMPTY;
    }

    //region Constructors

    /**
     * Initializes a new instance of the class with the specified location and size.
     *
     * @param x      The x-coordinate of the upper-left corner of the rectangle.
     * @param y      The y-coordinate of the upper-left corner of the rectangle.
     * @param width  The width of the rectangle.
     * @param height The height of the rectangle.
     */
    Rectangle(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Creates a  structure with upper-left corner and lower-right corner specified by the  and  structures.
     *
     * @param left   The x-coordinate of the upper-left corner of the rectangular region.
     * @param top    The y-coordinate of the upper-left corner of the rectangular region.
     * @param right  The x-coordinate of the lower-right corner of the rectangular region.
     * @param bottom The y-coordinate of the lower-right corner of the rectangular region.
     * @return The new .
     */
    static Rectangle fromLTRB(int left, int top, int right, int bottom) {
        // Width and height are the differences, for example (2,3,10,8) becomes width 8 and height
        // 5; reversed corners give negative sizes.
        return new Rectangle(left, top, right - left, bottom - top);
    }

    /**
     * Initializes a new instance of  class.
     */
    public Rectangle() {
    }

    //endregion

    //region Properties

    /**
     * Gets the x-coordinate of the upper-left corner of this .
     */
    public final int getX() {
        return this.x;
    }

    /**
     * Gets the y-coordinate of the upper-left corner of this .
     */
    public final int getY() {
        return this.y;
    }

    /**
     * Gets the width of this .
     */
    public final int getWidth() {
        return this.width;
    }

    /**
     * Gets the height of this .
     */
    public final int getHeight() {
        return this.height;
    }

    /**
     * Gets the x-coordinate of the left edge of this .
     */
    public final int getLeft() {
        return this.x;
    }

    /**
     * Gets the y-coordinate of the top edge of this .
     */
    public final int getTop() {
        return this.y;
    }

    /**
     * Gets the x-coordinate that is the sum of the  and  property values of this .
     */
    public final int getRight() {
        // Computed in int arithmetic, so a large x plus width can overflow.
        return this.x + this.width;
    }

    /**
     * Gets the y-coordinate that is the sum of the  and  property values of this .
     */
    public final int getBottom() {
        return this.y + this.height;
    }

    /**
     * Returns a value indicating whether this is an empty rectangle, with X, Y, Width and Height being equal to zero.
     */
    public final boolean isEmpty() {
        // A zero-sized rectangle away from the origin is not empty here.
        return this.x == 0 && this.y == 0 && this.width == 0 && this.height == 0;
    }
    //endregion

    //region Methods

    /**
     * Returns a string that represents the current .
     *
     * @return A string that represents the current .
     */
    @Override
    public String toString() {
        // The doubled braces print as literal braces around the fields.
        return com.belvovio.metadata.internal.c.a.ms.e.StringHelper.format("{{X={0}, Y={1}, Width={2}, Height={3}}}", this.x, this.y,
                this.width, this.height);
    }

    //endregion

    //region ICloneable Support

    /**
     * Copies a current instance to provided destination object.
     *
     * @param output The destination object to copy to, this parameter cannot be null.
     */
    @Override
    public void CloneTo(Rectangle output) {
        // The output must not be null; all four fields are overwritten.
        output.x = this.x;
        output.y = this.y;
        output.width = this.width;
        output.height = this.height;
    }

    /**
     * Creates a new object that is a copy of the current instance.
     *
     * @return A new object that is a copy of the current instance.
     */
    @Override
    public Rectangle Clone() {
        Rectangle result = new Rectangle();
        this.CloneTo(result);
        return result;
    }

    /**
     * Creates a new object that is a copy of the current instance.
     *
     * @return A new object that is a copy of the current instance.
     */
    @Override
    public Object clone() {
        return Clone();
    }

    //endregion

    //region IEquatable Support

    /**
     * Compares two  objects. The result specifies whether the values of the , , , and  properties of the two  objects are equal.
     *
     * @param other  object.
     * @return true if the two  objects have equal X, Y, Width, and Height values; otherwise false.
     */
    private boolean isSameAs(Rectangle other) {
        return other.x == this.x &&
                other.y == this.y &&
                other.width == this.width &&
                other.height == this.height;
    }

    /**
     * Indicates whether this instance and a specified object are equal.
     *
     * @param obj Another object.
     * @return true if obj and this instance are the same type and represent the same value; otherwise, false.
     */
    @Override
    public boolean equals(Object obj) {
        // A null argument is never equal.
        if (com.belvovio.metadata.internal.c.a.ms.e.ObjectHelper.referenceEquals(null, obj)) {
            return false;
        }
        if (com.belvovio.metadata.internal.c.a.ms.e.ObjectHelper.referenceEquals(this, obj)) {
            return true;
        }

        if (!(obj instanceof Rectangle)) {
            return false;
        }
        return isSameAs((Rectangle) obj);
    }

    /**
     * Compares two rectangle objects. The result specifies whether the values of the , , , and  properties of the two rectangle objects are equal.
     *
     * @param first  object.
     * @param second object.
     * @return true if the two rectangle objects have equal X, Y, Width, and Height values; otherwise false.
     */
    public static boolean equals(Rectangle first, Rectangle second) {
        // The first argument must not be null, and the comparison is not null-symmetric.
        return first.equals(second);
    }
    //endregion
}
