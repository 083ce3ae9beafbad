package com.aspose.tasks.private_.font2;

import com.aspose.tasks.private_.system.ValueBase;
import com.aspose.tasks.private_.convert.ObjectUtils;
import com.aspose.tasks.private_.convert.ApiMarker;
import com.aspose.tasks.private_.convert.MathUtil;
import com.aspose.tasks.private_.convert.StringFormatter;

import java.awt.Rectangle;

/**
 * Represents a rectangular region as an integer System.Drawing.Rectangle that is equal to a structure represented by
 * the java.awt.Rectangle class.
 */
@ApiMarker
public class Rectangle2 extends ValueBase {
    /**
     * One shared mutable instance; intersect returns a copy of it when there is no overlap.
     * Modifying it changes it for all callers.
     */
    public static Rectangle2 EMPTY = new Rectangle2();

    private java.awt.Rectangle rect;

    /**
     * Initializes a new instance of the Rectangle structure with location and size all set to zero.
     */
    public Rectangle2() {
        rect = new java.awt.Rectangle();
    }

    /**
     * Wraps the given java.awt.Rectangle.
     */
    public Rectangle2(Rectangle rect) {
        // Wraps the argument without copying, so later edits to that java.awt.Rectangle show up
        // here, and the reverse.
        this.rect = rect;
    }

    /**
     * Creates a System.Drawing.Rectangle structure with the specified edge locations.
     */
    public static Rectangle2 fromLTRB(int left, int top, int right, int bottom) {
        // No ordering check: fromLTRB(10, 20, 30, 50) gives width 20 and height 30, and right <
        // left yields a negative width.
        return new Rectangle2(left, top, right - left, bottom - top);
    }

    /**
     * A third System.Drawing.Rectangle structure the size of which equals the intersection of two System.Drawing.Rectangle
     * structures.
     *
     * @return A third Rectangle structure the size of which equals the intersection of two Rectangle structures. If
     *         there is no intersection, and empty Rectangle is returned.
     */
    public static Rectangle2 intersect(Rectangle2 a, Rectangle2 b) {
        // Uses touches, which counts shared edges. (0,0,10,10) and (10,0,5,10) give a width-0
        // rectangle at x = 10, not EMPTY, although intersects returns false for the same pair.
        if (!a.touches(b.copy())) {
            return EMPTY.copy();
        } else {
            return Rectangle2.fromLTRB(Math.max(a.getLeft(), b.getLeft()), Math.max(a.getTop(), b.getTop()),
                    Math.min(a.getRight(), b.getRight()), Math.min(a.getBottom(), b.getBottom()));
        }
    }

    public void intersectWith(Rectangle2 rect) {
        // The result is copied into this rather than assigned, so this object never becomes the
        // shared EMPTY.
        Rectangle2 result = Rectangle2.intersect(this.copy(), rect.copy());
        result.copyTo(this);
    }

    /**
     * Create new rounded rectangle from RectDouble.
     */
    public static Rectangle2 fromRectDoubleRounded(Bounds rect) {
        // x, y, width and height are each rounded on their own, so the right and bottom edges can
        // differ from rounding the edges themselves.
        int x = (int) MathUtil.round(rect.getX());
        int y = (int) MathUtil.round(rect.getY());
        int width = (int) MathUtil.round(rect.getWidth());
        int height = (int) MathUtil.round(rect.getHeight());

        return new Rectangle2(x, y, width, height);
    }

    /**
     * Create new rectangle by truncating RectDouble.
     */
    public static Rectangle2 fromRectDoubleTruncated(Bounds rect) {
        // The casts truncate toward zero. x 0.6 and width 0.6 give x 0 and width 0, though the
        // right edge of 1.2 would truncate to 1.
        int x = (int) rect.getX();
        int y = (int) rect.getY();
        int width = (int) rect.getWidth();
        int height = (int) rect.getHeight();

        return new Rectangle2(x, y, width, height);
    }

    /**
     * Tests whether two Rectangle structures have equal location and size.
     *
     * @return this method returns true if the two Rectangle structures have equal X, Y, Height, and Width properties;
     *         otherwise, false.
     */
    public static boolean equalsBounds(Rectangle2 left, Rectangle2 right) {
        return (ImageBounds.isEqual(left.getLocation(), right.getLocation())
                && IntSize2D.sizesEqual(left.getSize(), right.getSize()));
    }

    public Rectangle2(ImageBounds location, IntSize2D size) {
        rect = new java.awt.Rectangle(location.getX(), location.getY(), size.getWidth(), size.getHeight());
    }

    public Rectangle2(int x, int y, int width, int height) {
        rect = new java.awt.Rectangle(x, y, width, height);
    }

    /**
     * The sum wraps past Integer.MAX_VALUE for large y + height; getRight behaves the same way.
     */
    public int getBottom() {
        return this.getY() + this.getHeight();
    }

    /**
     * Gets or sets the height of the rectangular region defined by this java.awt.Rectangle.
     */
    public int getHeight() {
        return rect.height;
    }

    public void setHeight(int height) {
        rect.height = height;
    }

    /**
     * Gets a value that indicates whether this java.awt.Rectangle has a location of (0,0) and a size of (0,0).
     */
    public boolean isEmpty() {
        // Only the all-zero rectangle counts. A zero-width rectangle elsewhere, such as one from
        // intersect on a shared edge, is not empty.
        return ((((this.getX() == 0) && (this.getY() == 0)) && (this.getWidth() == 0)) && (this.getHeight() == 0));
    }

    /**
     * Gets the x-coordinate of the left side of the rectangular region defined by this java.awt.Rectangle structure.
     */
    public int getLeft() {
        return this.getX();
    }

    /**
     * Gets or sets the coordinates of the upper-left corner of the rectangular region represented by this Rectangle.
     */
    public ImageBounds getLocation() {
        return new ImageBounds(this.getX(), this.getY());
    }

    /**
     * Gets the x-coordinate of the right side of the rectangular region defined by this java.awt.Rectangle structure.
     */
    public int getRight() {
        return this.getX() + this.getWidth();
    }

    /**
     * Gets or sets the size of this Rectangle.
     */
    public IntSize2D getSize() {
        return new IntSize2D(this.getWidth(), this.getHeight());
    }

    /**
     * Gets the y-coordinate of the top edge of the rectangular region defined by this java.awt.Rectangle structure.
     */
    public int getTop() {
        return this.getY();
    }

    /**
     * Gets or sets the width of the rectangular region defined by this java.awt.Rectangle.
     */
    public int getWidth() {
        return rect.width;
    }

    public void setWidth(int width) {
        rect.width = width;
    }

    /**
     * Gets or sets the x-coordinate of the upper-left corner of the rectangular region defined by this java.awt.Rectangle
     * structure.
     */
    public int getX() {
        return rect.x;
    }

    public void setX(int x) {
        rect.x = x;
    }

    /**
     * Gets or sets the y-coordinate of the upper-left corner of the rectangular region defined by this java.awt.Rectangle
     * structure.
     */
    public int getY() {
        return rect.y;
    }

    public void setY(int y) {
        rect.y = y;
    }

    /**
     * Determines if the specified point is contained within the rectangular region defined by this java.awt.Rectangle
     * structure.
     */
    public boolean contains(int x, int y) {
        // Half-open bounds: left and top are inside, right and bottom are not. (0,0,10,10)
        // contains (9,9) but not (10,10).
        return ((((x >= this.getLeft()) && (x < this.getRight())) && (y >= this.getTop())) && (y < this.getBottom()));
    }

    /**
     * Test whether this Rectangle structure entirely contains the specified Rectangle structure.
     *
     * @return this method returns true if the specified Rectangle equals its intersection with this Rectangle;
     *         otherwise, false.
     */
    public boolean equalsIntersection(Rectangle2 rect) {
        // A rect that does not touch this one yields EMPTY. An all-zero rect is therefore reported
        // as contained even when this rectangle lies elsewhere.
        return areEqual(rect, intersect(copy(), rect.copy()));
    }

    /**
     * Computes the hash code for this java.awt.Rectangle structure.
     *
     * @return An integer value that specifies the hash code for this java.awt.Rectangle.
     */
    public int hashCode() {
        // Parsed as (height + width) ^ (x + y): (1, 2, 3, 4) gives 7 ^ 3 = 4.
        return getHeight() + getWidth() ^ getX() + getY();
    }

    /**
     * Strict test: rectangles that only share an edge do not intersect here, unlike with touches.
     */
    public boolean intersects(Rectangle2 rect) {
        return !((getLeft() >= rect.getRight()) || (getRight() <= rect.getLeft()))
                && !((getTop() >= rect.getBottom()) || (getBottom() <= rect.getTop()));
    }

    private boolean touches(Rectangle2 rect) {
        return !((getLeft() > rect.getRight()) || (getRight() < rect.getLeft()))
                && !((getTop() > rect.getBottom()) || (getBottom() < rect.getTop()));
    }

    /**
     * Adjusts the location of this rectangle by the specified amount.
     */
    public void offset(int dx, int dy) {
        rect.x += dx;
        rect.y += dy;
    }

    /**
     * Adjusts the location of this rectangle by the specified amount.
     */
    public void offset(ImageBounds pos) {
        rect.x += pos.getX();
        rect.y += pos.getY();
    }

    /**
     * Converts this java.awt.Rectangle structure into a human readable string.
     *
     * @return A string representation of this java.awt.Rectangle structure.
     */
    public String toString() {
        return StringFormatter.format("{{X={0},Y={1},Width={2},Height={3}}}",
                new Object[]{Integer.valueOf(this.getX()), Integer.valueOf(this.getY()),
                        Integer.valueOf(this.getWidth()), Integer.valueOf(this.getHeight())});
    }

    public void copyTo(Rectangle2 value) {
        value.setX(this.getX());
        value.setY(this.getY());
        value.setWidth(this.getWidth());
        value.setHeight(this.getHeight());
    }

    public Rectangle2 copy() {
        Rectangle2 temp = new Rectangle2();
        copyTo(temp);
        return temp;
    }

    public Object clone() {
        return copy();
    }

    private boolean equalsExact(Rectangle2 other) {
        return ((((other.getX() == this.getX()) && (other.getY() == this.getY()))
                && (other.getWidth() == this.getWidth())) && (other.getHeight() == this.getHeight()));
    }

    public boolean equals(Object other) {
        // With assertions enabled, a null argument fails here with AssertionError; otherwise the
        // next check returns false.
        assert other != null;
        if (ObjectUtils.referenceEquals(null, other)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, other)) {
            return true;
        }
        if (!(other instanceof Rectangle2)) {
            return false;
        }
        return equalsExact((Rectangle2) other);
    }

    /**
     * Throws NullPointerException when lvalue is null; a null rvalue is handled by equals.
     */
    public static boolean areEqual(Rectangle2 lvalue, Rectangle2 rvalue) {
        return lvalue.equals(rvalue);
    }

    /**
     * Conversion from java.awt.Rectangle to CF Rectangle.
     *
     * @return Conversion from java.awt.Rectangle to CF Rectangle.
     */
    public static Rectangle2 fromRectangle(Rectangle rectangle) {
        // null gives a new zero rectangle; otherwise the argument is wrapped, not copied.
        if (rectangle == null) {
            return new Rectangle2();
        }
        return new Rectangle2(rectangle);
    }

    /**
     * Conversion from Compact Framework Rectangle to System.Drawing.Rectangle.
     *
     * @return Conversion from Compact Framework Rectangle to System.Drawing.Rectangle.
     */
    public static Rectangle toRectangle(Rectangle2 rect) {
        // Returns the wrapped object itself, so changes made to it also change this Rectangle2.
        if (rect == null) {
            return null;
        }
        return rect.rect;
    }

    public Object Clone() {
        return copy();
    }

}
