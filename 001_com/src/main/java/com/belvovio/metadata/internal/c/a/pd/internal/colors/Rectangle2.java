package com.belvovio.metadata.internal.c.a.pd.internal.colors;

import com.belvovio.metadata.internal.c.a.pd.internal.core.ApiAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.CloneableBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.StringHelper;

/**
 * Represents a rectangular region or area in a two-dimensional plane.
 */
@ApiAttribute
public class Rectangle2 extends CloneableBase<Rectangle2> {

    /**
     * toString fills placeholders 0 to 3 with X, Y, Width and Height, in that order.
     */
    static final String toStringFormat = "{{X={0}, Y={1}, Width={2}, Height={3}}}";
    /**
     * One shared all-zero instance. getEmpty and intersect hand out clones of it, so callers can
     * never change it.
     */
    private static final Rectangle2 empty;

    static {
        empty = new Rectangle2();
    }

    private int x;
    private int y;
    private int width;
    private int height;

    public Rectangle2() {
    }

    /**
     * Initializes a new instance of the Rectangle2 class with the specified location and size.
     *
     * @param x      The x-coordinate of the upper-left corner of the rectangle.
     * @param y      The y-coordinate of the upper-left corner of the rectangle.
     * @param width  The width of the rectangle.
     * @param height The height of the rectangle.
     */
    public Rectangle2(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Initializes a new instance of the Rectangle2 class with the specified location and size.
     *
     * @param location The Point2 that represents the upper-left corner of the rectangular region.
     * @param size     The Size that represents the width and height of the rectangular region.
     */
    public Rectangle2(Point2 location, Size2 size) {
        this.x = location.getX();
        this.y = location.getY();
        this.width = size.getWidth();
        this.height = size.getHeight();
    }

    /**
     * Gets an empty Rectangle2 structure.
     *
     * @return Returns an empty Rectangle2 structure.
     */
    public static Rectangle2 getEmpty() {
        // Returns a fresh copy, so a caller that changes the result cannot alter the shared empty
        // rectangle.
        return empty.Clone();
    }

    /**
     * Gets or sets the coordinates of the upper-left corner of the rectangular region represented by this Rectangle2
     *
     * @return A Point2 that represents the upper-left corner of the rectangular region.
     */
    public Point2 getLocation() {
        return new Point2(this.x, this.y);
    }

    public void setLocation(Point2 value) {
        this.x = value.getX();
        this.y = value.getY();
    }

    /**
     * Gets or sets the size of this Rectangle2.
     *
     * @return A Size that represents the width and height of this Rectangle2.
     */
    public Size2 getSize() {
        return new Size2(this.width, this.height);
    }

    public void setSize(Size2 value) {
        this.width = value.getWidth();
        this.height = value.getHeight();
    }

    /**
     * Gets or sets the x-coordinate of the upper-left corner of the rectangular region defined by this Rectangle2
     * structure.
     *
     * @return The x-coordinate of the upper-left corner of the rectangular region defined by this Rectangle2 structure.
     * The default value is 0.
     */
    public int getX() {
        return this.x;
    }

    public void setX(int value) {
        this.x = value;
    }

    /**
     * Gets or sets the y-coordinate of the upper-left corner of the rectangular region defined by this Rectangle2
     * structure.
     *
     * @return The y-coordinate of the upper-left corner of the rectangular region defined by this Rectangle2 structure.
     * The default value is 0.
     */
    public int getY() {
        return this.y;
    }

    public void setY(int value) {
        this.y = value;
    }

    /**
     * Gets or sets the width of the rectangular region defined by this Rectangle2 structure.
     *
     * @return The width of the rectangular region defined by this Rectangle2 structure. The default value is 0.
     */
    public int getWidth() {
        return this.width;
    }

    public void setWidth(int value) {
        this.width = value;
    }

    /**
     * Gets or sets the height of the rectangular region defined by this Rectangle2 structure.
     *
     * @return The height of the rectangular region defined by this Rectangle2 structure. The default value is 0.
     */
    public int getHeight() {
        return this.height;
    }

    public void setHeight(int value) {
        this.height = value;
    }

    /**
     * Gets or sets the x-coordinate of the left edge of this Rectangle2 structure. Setting it keeps the right edge.
     *
     * @return The x-coordinate of the left edge of this Rectangle2 structure.
     */
    public int getLeft() {
        return this.x;
    }

    /**
     * Moves the left edge and keeps the right edge. For x=10, width=20 (right 30), setLeft(15)
     * gives x=15, width=15. A value past the right edge leaves a negative width.
     */
    public void setLeft(int value) {
        int delta = value - this.x;
        this.x = value;
        this.width -= delta;
    }

    /**
     * Gets or sets the y-coordinate of the top edge of this Rectangle2 structure. Setting it keeps the bottom edge.
     *
     * @return The y-coordinate of the top edge of this Rectangle2 structure.
     */
    public int getTop() {
        return this.y;
    }

    /**
     * Moves the top edge and keeps the bottom edge. For y=10, height=20, setTop(4) gives y=4,
     * height=26.
     */
    public void setTop(int value) {
        int delta = value - this.y;
        this.y = value;
        this.height -= delta;
    }

    /**
     * Gets the x-coordinate that is the sum of X and Width property values of this Rectangle2 structure.
     *
     * @return The x-coordinate that is the sum of X and Width of this Rectangle2 structure.
     */
    public int getRight() {
        return this.x + this.width;
    }

    /**
     * Only the width changes; x stays. For x=10, width=20, setRight(25) gives width=15.
     */
    public void setRight(int value) {
        int delta = value - this.getRight();
        this.width += delta;
    }

    /**
     * Gets the y-coordinate that is the sum of the Y and Height property values of this Rectangle2 structure.
     *
     * @return The y-coordinate that is the sum of Y and Height of this Rectangle2 structure.
     */
    public int getBottom() {
        return this.y + this.height;
    }

    /**
     * Only the height changes; y stays.
     */
    public void setBottom(int value) {
        int delta = value - this.getBottom();
        this.height += delta;
    }

    /**
     * Tests whether all numeric properties of this Rectangle2 have values of zero.
     *
     * @return This property returns true if the Width, Height, X, and Y properties of this Rectangle2 all have values
     * of zero; otherwise, false.
     */
    public boolean isEmpty() {
        // All four values must be zero. A zero-size rectangle away from the origin is not empty.
        return this.height == 0 && this.width == 0 && this.x == 0 && this.y == 0;
    }

    public boolean isValid() {
        // Requires a positive size and the right or bottom edge above zero. (-10,-10,5,5) has
        // right = bottom = -5, so it is invalid.
        return this.height > 0 && this.width > 0 && (this.x + this.width > 0 || this.y + this.height > 0);
    }

    /**
     * Creates the smallest rectangle whose corners are the two specified points.
     *
     * @param pt1 A corner of the rectangle.
     * @param pt2 The opposite corner of the rectangle.
     * @return A Rectangle2 spanned by the two points.
     */
    public static Rectangle2 fromPoints(Point2 pt1, Point2 pt2) {
        // min/max let the two points be any pair of opposite corners and keep the size
        // non-negative. (5,1) and (2,7) give (2,1,3,6).
        int left = MathUtils.min(pt1.getX(), pt2.getX());
        int right = MathUtils.max(pt1.getX(), pt2.getX());
        return fromLeftTopRightBottom(left,
                MathUtils.min(pt1.getY(), pt2.getY()), right,
                MathUtils.max(pt1.getY(), pt2.getY()));
    }

    /**
     * Converts the specified RectangleF2 to a Rectangle2 by rounding the values up.
     *
     * @param value The RectangleF2 to be converted.
     * @return Returns the smallest Rectangle2 structure that can contain the specified RectangleF2.
     */
    public static Rectangle2 ceiling(RectangleF2 value) {
        // Each of X, Y, Width and Height is rounded up on its own, not each edge. X=1.2, Width=2.5
        // becomes X=2, Width=3.
        return new Rectangle2(
                TypeCast.toInt(MathUtils.ceiling((double) value.getX())),
                TypeCast.toInt(MathUtils.ceiling((double) value.getY())),
                TypeCast.toInt(MathUtils.ceiling((double) value.getWidth())),
                TypeCast.toInt(MathUtils.ceiling((double) value.getHeight())));
    }

    /**
     * Converts the specified RectangleF2 to a Rectangle2 by truncating the values.
     *
     * @param value The RectangleF2 to be converted.
     * @return Returns the largest Rectangle2 structure that can be contained within a specified RectangleF2.
     */
    public static Rectangle2 truncate(RectangleF2 value) {
        // Each value is converted on its own; edges are not recomputed.
        return new Rectangle2(
                TypeCast.toInt(value.getX()),
                TypeCast.toInt(value.getY()),
                TypeCast.toInt(value.getWidth()),
                TypeCast.toInt(value.getHeight()));
    }

    /**
     * Converts the specified RectangleF2 to a Rectangle2 by rounding the values.
     *
     * @param value The RectangleF2 to be converted.
     * @return Returns a Rectangle2 structure.
     */
    public static Rectangle2 round(RectangleF2 value) {
        // Each value is rounded on its own, so the right edge can differ from the rounded source
        // edge.
        return new Rectangle2(
                TypeCast.toInt(MathUtils.round(value.getX())),
                TypeCast.toInt(MathUtils.round(value.getY())),
                TypeCast.toInt(MathUtils.round(value.getWidth())),
                TypeCast.toInt(MathUtils.round(value.getHeight())));
    }

    /**
     * Creates a Rectangle2 that is inflated by the specified amount.
     *
     * @param rect The Rectangle2 with which to start. This rectangle is not modified.
     * @param x    The amount to inflate this Rectangle2 horizontally.
     * @param y    The amount to inflate this Rectangle2 vertically.
     * @return The inflated rectangle.
     */
    public static Rectangle2 inflate(Rectangle2 rect, int x, int y) {
        // Inflates a copy, so rect is left unchanged.
        Rectangle2 r = rect.Clone();
        r.inflate(x, y);
        return r;
    }

    /**
     * Creates a Rectangle2 structure that represents the intersection between a and b. If there is no intersection, a
     * rectangle2 with no height and no width is returned.
     *
     * @param a A Rectangle2 to test.
     * @param b A Rectangle2 to test.
     * @return A Rectangle2 that represents the intersection between a and b. If there is no intersection, an empty
     * rectangle2 is returned.
     */
    public static Rectangle2 intersect(Rectangle2 a, Rectangle2 b) {
        // Overlap bounds: the larger left and top edges, the smaller right and bottom edges.
        int x1 = MathUtils.max(a.x, b.x);
        int x2 = MathUtils.min(a.x + a.width, b.x + b.width);
        int y1 = MathUtils.max(a.y, b.y);
        int y2 = MathUtils.min(a.y + a.height, b.y + b.height);
        // >= keeps edge contact: (0,0,10,10) and (10,0,5,5) give (10,0,0,5), a zero-width
        // rectangle, not the empty one.
        if (x2 >= x1 && y2 >= y1) {
            return new Rectangle2(x1, y1, x2 - x1, y2 - y1);
        }
        return empty.Clone();
    }

    /**
     * Creates the smallest possible third rectangle that can contain both of two rectangles that form a union.
     *
     * @param a A Rectangle2 to union.
     * @param b A Rectangle2 to union.
     * @return A Rectangle2 that bounds the union of the two rectangles.
     */
    public static Rectangle2 union(Rectangle2 a, Rectangle2 b) {
        // An empty rectangle still counts, so the result reaches the origin: (5,5,2,2) with empty
        // gives (0,0,7,7).
        int x1 = MathUtils.min(a.x, b.x);
        int x2 = MathUtils.max(a.x + a.width, b.x + b.width);
        int y1 = MathUtils.min(a.y, b.y);
        int y2 = MathUtils.max(a.y + a.height, b.y + b.height);
        return new Rectangle2(x1, y1, x2 - x1, y2 - y1);
    }

    /**
     * Tests for equality between two Rectangle2 objects.
     *
     * @param left  A Rectangle2 to compare.
     * @param right A Rectangle2 to compare.
     * @return This operator returns true if the two Rectangle2 objects have equal X, Y, Width, and Height properties.
     */
    public static boolean op_Equality(Rectangle2 left, Rectangle2 right) {
        // Both arguments are dereferenced, so a null argument throws NullPointerException.
        return left.x == right.x && left.y == right.y && left.width == right.width && left.height == right.height;
    }

    /**
     * Tests for inequality between two Rectangle2 objects.
     *
     * @param left  A Rectangle2 to compare.
     * @param right A Rectangle2 to compare.
     * @return This operator returns true if any of the X, Y, Width or Height properties of the two Rectangle2 objects
     * are unequal; otherwise false.
     */
    public static boolean op_Inequality(Rectangle2 left, Rectangle2 right) {
        return !op_Equality(left, right);
    }

    /**
     * Creates a rectangle from the coordinates of its edges.
     *
     * @param left   The x-coordinate of the left edge.
     * @param top    The y-coordinate of the top edge.
     * @param right  The x-coordinate of the right edge.
     * @param bottom The y-coordinate of the bottom edge.
     * @return The rectangle bounded by the given edges.
     */
    public static Rectangle2 fromLeftTopRightBottom(int left, int top, int right, int bottom) {
        // No normalization: right < left or bottom < top gives a negative size.
        return new Rectangle2(left, top, right - left, bottom - top);
    }

    public boolean contains(int x, int y) {
        // Half-open: the right and bottom edges are excluded. (0,0,10,10) contains (9,9) but not
        // (10,10). A zero or negative size contains no point.
        return this.x <= x && x < this.x + this.width && this.y <= y && y < this.y + this.height;
    }

    public boolean contains(Point2 pt) {
        return this.contains(pt.getX(), pt.getY());
    }

    public boolean contains(Rectangle2 rect) {
        // Closed bounds, so a rectangle contains itself and a zero-size rectangle on its edge.
        return this.x <= rect.x && (rect.x + rect.width) <= (this.x + this.width) && this.y <= rect.y && (rect.y + rect.height) <= (this.y + this.height);
    }

    public void inflate(int width, int height) {
        // Grows both sides by the amount, so the size grows by twice it. (10,10,4,4).inflate(1,2)
        // gives (9,8,6,8). Negative amounts shrink.
        this.x -= width;
        this.y -= height;
        this.width += 2 * width;
        this.height += 2 * height;
    }

    public void inflate(Size2 size) {
        this.inflate(size.getWidth(), size.getHeight());
    }

    public void intersect(Rectangle2 rect) {
        // Takes on the static result, including the all-zero empty rectangle when there is no
        // overlap.
        Rectangle2 result = Rectangle2.intersect(rect, this);
        this.x = result.x;
        this.y = result.y;
        this.width = result.width;
        this.height = result.height;
    }

    public boolean intersectsWith(Rectangle2 rect) {
        // Strict comparisons: rectangles that only touch do not intersect here, though the static
        // intersect returns a zero-size result for them.
        return rect.x < this.x + this.width && this.x < rect.x + rect.width && rect.y < this.y + this.height && this.y < rect.y + rect.height;
    }

    public void offset(Point2 pos) {
        this.offset(pos.getX(), pos.getY());
    }

    public void offset(int x, int y) {
        this.x += x;
        this.y += y;
    }

    /**
     * Flips a negative size while keeping the same area. (10,0,-4,3) becomes (6,0,4,3).
     */
    public void normalize() {
        if (this.width < 0) {
            this.x += this.width;
            this.width = -this.width;
        }
        if (this.height < 0) {
            this.y += this.height;
            this.height = -this.height;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        // instanceof also accepts subclasses, because the class is not final.
        Rectangle2 r = obj instanceof Rectangle2 ? (Rectangle2) obj : null;
        if (r == null) {
            return false;
        }
        return r.x == this.x && r.y == this.y && r.width == this.width && r.height == this.height;
    }

    @Override
    public int hashCode() {
        int value = 0;
        // Built only from the four fields that equals compares, so equal rectangles hash alike.
        value ^= this.x ^ (this.y << 13 | this.y >> 19);
        value ^= (this.width << 26 | this.width >> 6) ^ (this.height << 7 | this.height >> 25);
        return value;
    }

    /**
     * Converts this Rectangle2 to a human readable string.
     *
     * @return A string that represents this Rectangle2.
     */
    @Override
    public String toString() {
        // Number formatting follows the current culture, so the text can vary between machines.
        return StringHelper.formatWith(CultureInfo.getCurrentCulture(), Rectangle2.toStringFormat,
                new Object[]{Integer.valueOf(this.x), Integer.valueOf(this.y), Integer.valueOf(this.width), Integer.valueOf(this.height)});
    }

    /**
     * Copies parameters of this instance to a different instance.
     *
     * @param dest Destination instance.
     */
    @Override
    public void CloneTo(Rectangle2 dest) {
        dest.height = this.height;
        dest.width = this.width;
        dest.x = this.x;
        dest.y = this.y;
    }

    /**
     * Creates exact copy of this instance.
     *
     * @return Instance copy.
     */
    @Override
    public Rectangle2 Clone() {
        Rectangle2 cloneObject = new Rectangle2();
        CloneTo(cloneObject);
        return cloneObject;
    }

    /**
     * Null-safe: two nulls are equal, and a null objA is not. A null objB reaches equals, which
     * returns false.
     */
    public static boolean isEquals(Rectangle2 objA, Rectangle2 objB) {
        if (objA == objB) {
            return true;
        }

        if (objA == null) {
            return false;
        }

        return objA.equals(objB);
    }
}
