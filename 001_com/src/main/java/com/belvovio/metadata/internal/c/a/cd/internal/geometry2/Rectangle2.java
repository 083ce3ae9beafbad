package com.belvovio.metadata.internal.c.a.cd.internal.geometry2;

import com.belvovio.metadata.internal.arrays.ApiMarker;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.conversion2.CloneableValue;
import com.belvovio.metadata.internal.globalization.Encodings;

/// <summary>
/// Stores a set of four integers that represent the location and size of a rectangle.
/// </summary>
@ApiMarker
public class Rectangle2 extends CloneableValue {

    /**
     * A single shared instance is handed out by getEmpty and intersect, but it is mutable, so
     * callers must copy it before changing it.
     */
    private static final Rectangle2 EMPTY = new Rectangle2();
    /**
     * The doubled braces produce literal braces in the output, for example {X=1, Y=2, Width=3,
     * Height=4}.
     */
    static final String FORMAT = "{{X={0}, Y={1}, Width={2}, Height={3}}}";

    private int x;
    private int y;
    private int width;
    private int height;

    /**
     * Initializes a new instance of the {@link Rectangle2} class.
     */
    public Rectangle2() {
        super();
    }

    /**
     * Initializes a new instance of the {@link Rectangle2} class with the specified location and size.
     *
     * @param x      The x.
     * @param y      The y.
     * @param width  The width.
     * @param height The height.
     */
    public Rectangle2(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Initializes a new instance of the {@link Rectangle2} class with the specified location and size.
     *
     * @param location The location.
     * @param size     The size.
     */
    public Rectangle2(Point2 location, Size2 size) {
        this.x = location.getX();
        this.y = location.getY();
        this.width = size.getWidth();
        this.height = size.getHeight();
    }

    /**
     * Gets a {@link Rectangle2} with X, Y, Width, and Height properties set to 0.
     */
    public static Rectangle2 getEmpty() {
        return EMPTY;
    }

    /**
     * Gets or sets the coordinates of the upper-left corner of the rectangular region represented by this {@link Rectangle2}.
     */
    public Point2 getLocation() {
        return new Point2(this.getX(), this.getY());
    }

    /**
     * @see #getLocation()
     */
    public void setLocation(Point2 value) {
        this.setX(value.getX());
        this.setY(value.getY());
    }

    /**
     * Gets or sets the size of this {@link Rectangle2}.
     */
    public Size2 getSize() {
        return new Size2(this.getWidth(), this.getHeight());
    }

    /**
     * @see #getSize()
     */
    public void setSize(Size2 value) {
        this.setWidth(value.getWidth());
        this.setHeight(value.getHeight());
    }

    /**
     * Gets or sets the x-coordinate of the upper-left corner of the rectangular region defined by this {@link Rectangle2}.
     */
    public int getX() {
        return x;
    }

    /**
     * @see #getX()
     */
    public void setX(int value) {
        this.x = value;
    }

    /**
     * Gets or sets the y-coordinate of the upper-left corner of the rectangular region defined by this {@link Rectangle2}.
     */
    public int getY() {
        return y;
    }

    /**
     * @see #getY()
     */
    public void setY(int value) {
        this.y = value;
    }

    /**
     * Gets or sets the width of the rectangular region defined by this {@link Rectangle2}.
     */
    public int getWidth() {
        return width;
    }

    /**
     * @see #getWidth()
     */
    public void setWidth(int value) {
        this.width = value;
    }

    /**
     * Gets or sets the height of the rectangular region defined by this {@link Rectangle2}.
     */
    public int getHeight() {
        return height;
    }

    /**
     * @see #getHeight()
     */
    public void setHeight(int value) {
        this.height = value;
    }

    /**
     * Gets or sets the x-coordinate of the upper-left corner of the rectangular region defined by this {@link Rectangle2}.
     */
    public int getLeft() {
        return x;
    }

    /**
     * @see #getLeft()
     */
    public void setLeft(int value) {
        // The right edge stays fixed: for x=10, width=20, setLeft(15) gives x=15, width=15, so the
        // right edge stays at 30.
        int difference = value - x;
        x = value;
        width -= difference;
    }

    /**
     * Gets or sets the y-coordinate of the upper-left corner of the rectangular region defined by this {@link Rectangle2}.
     */
    public int getTop() {
        return y;
    }

    /**
     * @see #getTop()
     */
    public void setTop(int value) {
        // The bottom edge stays fixed while the top moves; the height shrinks by however far y
        // grows.
        int difference = value - y;
        y = value;
        height -= difference;
    }

    /**
     * Gets the x-coordinate that is the sum of the {@link #getX()} and {@link #getWidth()} property values of this {@link Rectangle2}.
     */
    public int getRight() {
        return getX() + getWidth();
    }

    /**
     * @see #getRight()
     */
    public void setRight(int value) {
        // Only the width changes; x stays put. For x=10, width=20, setRight(25) gives width 15.
        int difference = value - getRight();
        width += difference;
    }

    /**
     * Gets the y-coordinate that is the sum of {@link #getY()} and {@link #getHeight()} property values of this {@link Rectangle2}.
     */
    public int getBottom() {
        return getY() + getHeight();
    }

    /**
     * @see #getBottom()
     */
    public void setBottom(int value) {
        // Only the height changes, so the top edge stays where it is.
        int difference = value - getBottom();
        height += difference;
    }


    /**
     * Gets a value indicating whether this {@link Rectangle2} is empty.
     */
    public boolean isEmpty() {
        // Emptiness here needs all four fields at zero, so a zero-size rectangle away from the
        // origin is not empty, unlike RectangleF2.isEmpty.
        return height == 0 && width == 0 && x == 0 && y == 0;
    }

    /**
     * Tests whether <b>Object</b> is a {@link Rectangle2} with the same location and size of this {@link Rectangle2}.
     *
     * @param other The Object to test.
     *
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Rectangle2)) {
            return false;
        }

        Rectangle2 comp = (Rectangle2) other;

        return (comp.getX() == this.getX()) &&
            (comp.getY() == this.getY()) &&
            (comp.getWidth() == this.getWidth()) &&
            (comp.getHeight() == this.getHeight());
    }

    /**
     * Creates and returns a {@link Rectangle2} from an existing pair of {@link Point2}s.
     *
     * @param pt1 A Point object which represents the upper-left corner of the rectangular region.
     * @param pt2 A Point object representing the opposite corner to point1.
     * @return a Rectangle created using the given coordinates.
     */
    public static Rectangle2 fromPoints(Point2 pt1, Point2 pt2) {
        // Sorting the corners lets either diagonal pair of points give a non-negative width and
        // height.
        int left = MathUtils.min(pt1.getX(), pt2.getX());
        int right = MathUtils.max(pt1.getX(), pt2.getX());
        int top = MathUtils.min(pt1.getY(), pt2.getY());
        int bottom = MathUtils.max(pt1.getY(), pt2.getY());
        return fromLTRB(left, top, right, bottom);
    }

    /**
     * Creates and returns a <see cref="Rectangle2"/> from an existing <c>rectangleF</c>.
     * Values are rounded.
     *
     * @param rectangleF The source RectangleF object.
     * @return a Rectangle created using the given coordinates.
     */
    public static Rectangle2 roundFromRectangleF(RectangleF2 rectangleF) {
        // Each field is rounded on its own, so the right edge can differ from round(x + width).
        return new Rectangle2((int) MathUtils.round(rectangleF.getX()),
            (int) MathUtils.round(rectangleF.getY()),
            (int) MathUtils.round(rectangleF.getWidth()),
            (int) MathUtils.round(rectangleF.getHeight()));
    }

    /**
     * Creates and returns a <see cref="Rectangle2"/> from an existing <c>rectangleF</c>.
     * Size is truncated.
     *
     * @param rectangleF The source RectangleF object.
     * @return a Rectangle created using the given coordinates.
     */
    public static Rectangle2 truncateFromRectangleF(RectangleF2 rectangleF) {
        // The int casts truncate toward zero, so -1.7 becomes -1 and not -2.
        return new Rectangle2((int) rectangleF.getX(),
            (int) rectangleF.getY(),
            (int) rectangleF.getWidth(),
            (int) rectangleF.getHeight());
    }

    /**
     * Creates and returns a <see cref="Rectangle2"/> from an existing <c>rectangleF</c>.
     * Size is ceiled.
     *
     * @param rectangleF The source RectangleF object.
     * @return a Rectangle created using the given coordinates.
     */
    public static Rectangle2 ceilFromRectangleF(RectangleF2 rectangleF) {
        // Ceiling is applied to the position as well as the size; for x=1.2, width=2.1 the result
        // is x=2, width=3.
        return new Rectangle2((int) MathUtils.ceiling(rectangleF.getX()),
            (int) MathUtils.ceiling(rectangleF.getY()),
            (int) MathUtils.ceiling(rectangleF.getWidth()),
            (int) MathUtils.ceiling(rectangleF.getHeight()));
    }

    /**
     * Returns a {@link Rectangle2} that is inflated by the specified amount.
     *
     * @param rect The {@link Rectangle2} to inflate.
     * @param x    The amount to inflate this {@link Rectangle2} horizontally.
     * @param y    The amount to inflate this {@link Rectangle2} vertically.
     * @return the inflated {@link Rectangle2}.
     */
    public static Rectangle2 inflated(Rectangle2 rect, int x, int y) {
        // The argument is copied so the input rectangle is left unchanged.
        Rectangle2 r = rect.copy();
        r.inflate(x, y);
        return r;
    }

    /**
     * Returns the {@link Rectangle2} that represents the intersection of two rectangles.
     *
     * @param a A rectangle to intersect.
     * @param b A rectangle to intersect.
     * @return a Rectangle that represents the intersection of a and b.
     */
    public static Rectangle2 intersect(Rectangle2 a, Rectangle2 b) {
        int x1 = MathUtils.max(a.getX(), b.getX());
        int x2 = MathUtils.min(a.getX() + a.getWidth(), b.getX() + b.getWidth());
        int y1 = MathUtils.max(a.getY(), b.getY());
        int y2 = MathUtils.min(a.getY() + a.getHeight(), b.getY() + b.getHeight());

        // Touching edges give a zero-width or zero-height result rather than EMPTY; EMPTY is
        // returned only when there is no overlap.
        if (x2 >= x1 && y2 >= y1) {
            return new Rectangle2(x1, y1, x2 - x1, y2 - y1);
        }
        // The shared EMPTY instance is returned, so writing to the result would alter every later
        // empty result.
        return EMPTY;
    }

    /**
     * Creates a rectangle that represents the union between a and b.
     *
     * @param a The first rectangle.
     * @param b the second rectangle.
     * @return the union between a and b.
     */
    public static Rectangle2 union(Rectangle2 a, Rectangle2 b) {
        int x1 = MathUtils.min(a.getX(), b.getX());
        int x2 = MathUtils.max(a.getX() + a.getWidth(), b.getX() + b.getWidth());
        int y1 = MathUtils.min(a.getY(), b.getY());
        int y2 = MathUtils.max(a.getY() + a.getHeight(), b.getY() + b.getHeight());

        // The result is the bounding box of both, so it can cover area that neither rectangle
        // covers, and an empty rectangle at the origin still pulls the box toward (0,0).
        return new Rectangle2(x1, y1, x2 - x1, y2 - y1);
    }

    /**
     * Gets whether a is equal to b.
     *
     * @param a The a rectangle.
     * @param b The b rectangle.
     * @return {@code true} if a and b are equal; otherwise {@code false}.
     */
    public static boolean areEqual(Rectangle2 a, Rectangle2 b) {
        return a.getX() == b.getX() && a.getY() == b.getY() && a.getWidth() == b.getWidth() && a.getHeight() == b.getHeight();
    }

    /**
     * Gets whether a is not equal to b.
     *
     * @param a The a rectangle.
     * @param b The b rectangle.
     * @return {@code false} if a and b are equal; otherwise {@code true}.
     */
    public static boolean areNotEqual(Rectangle2 a, Rectangle2 b) {
        return !areEqual(a, b);
    }

    /**
     * Creates a <see cref="Rectangle2"/> structure with the specified edge locations.
     *
     * @param left   The left.
     * @param top    The top.
     * @param right  The right.
     * @param bottom The bottom.
     * @return a <see cref="Rectangle2"/> structure with the specified edge locations.
     */
    public static Rectangle2 fromLTRB(int left, int top, int right, int bottom) {
        return new Rectangle2(left, top, right - left, bottom - top);
    }

    /**
     * Determines if the specified point is contained within this {@link Rectangle2}.
     *
     * @param x The x-coordinate of the point to test.
     * @param y The y-coordinate of the point to test.
     * @return {@code true} if the point is contained within this {@link Rectangle2}; otherwise {@code false}.
     */
    public boolean containsXY(int x, int y) {
        // The right and bottom edges are exclusive: a rectangle at 0 with width 10 holds x=0
        // through 9.
        return this.getX() <= x &&
            x < this.getX() + this.getWidth() &&
            this.getY() <= y &&
            y < this.getY() + this.getHeight();
    }

    /**
     * Determines if the specified point is contained within this {@link Rectangle2}.
     *
     * @param pt The {@link Point2} to test.
     * @return {@code true} if this {@link Rectangle2} contains pt; otherwise {@code false}.
     */
    public boolean containsPoint(Point2 pt) {
        return containsXY(pt.getX(), pt.getY());
    }

    /**
     * Determines if the specified {@link Rectangle2} is contained within this {@link Rectangle2}.
     *
     * @param rect The {@link Rectangle2} to test.
     * @return {@code true} if this {@link Rectangle2} contains rect; otherwise {@code false}.
     */
    public boolean containsRectangle(Rectangle2 rect) {
        // The edges may coincide, so a rectangle always contains itself.
        return this.getX() <= rect.getX() &&
            rect.getX() + rect.getWidth() <= this.getX() + this.getWidth() &&
            this.getY() <= rect.getY() &&
            rect.getY() + rect.getHeight() <= this.getY() + this.getHeight();
    }

    /**
     * Inflates this {@link Rectangle2} by the specified amount.
     *
     * @param width  The amount to inflate this {@link Rectangle2} horizontally.
     * @param height The amount to inflate this {@link Rectangle2} vertically.
     */
    public void inflate(int width, int height) {
        // Each side grows by the amount given, so the size grows by twice that: width 10 inflated
        // by 3 becomes 16, with x reduced by 3.
        this.setX(this.getX() - width);
        this.setY(this.getY() - height);
        this.setWidth(this.getWidth() + 2 * width);
        this.setHeight(this.getHeight() + 2 * height);
    }

    /**
     * Inflates this {@link Rectangle2} by the specified amount.
     *
     * @param size The amount to inflate this rectangle.
     *
     * @see com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Rectangle2#inflate(int, int)
     */
    public void inflateBySize(Size2 size) {
        this.inflate(size.getWidth(), size.getHeight());
    }

    /**
     * Replaces this {@link Rectangle2} with the intersection of itself and the specified {@link Rectangle2}.
     *
     * @param rect The {@link Rectangle2} to intersect.
     *
     * @see com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Rectangle2#intersect(Rectangle2, Rectangle2)
     */
    public void intersectWith(Rectangle2 rect) {
        // The result is copied field by field because intersect can return the shared EMPTY, which
        // must not become this instance.
        Rectangle2 result = intersect(rect, this);
        this.setX(result.getX());
        this.setY(result.getY());
        this.setWidth(result.getWidth());
        this.setHeight(result.getHeight());
    }

    /**
     * Gets a value indicating whether this {@link Rectangle2} intersects rect.
     *
     * @param rect The {@link Rectangle2} to test.
     * @return {@code true} if there is any intersection, otherwise {@code false}.
     */
    public boolean intersects(Rectangle2 rect) {
        // The comparisons are strict, so rectangles that only share an edge do not intersect.
        return (rect.getX() < this.getX() + this.getWidth()) &&
            (this.getX() < rect.getX() + rect.getWidth()) &&
            (rect.getY() < this.getY() + this.getHeight()) &&
            (this.getY() < rect.getY() + rect.getHeight());
    }

    /**
     * Adjusts the location of this rectangle by the specified amount.
     *
     * @param pos The amount to offset the location.
     */
    public void offsetByPoint(Point2 pos) {
        this.offset(pos.getX(), pos.getY());
    }

    /**
     * Adjusts the location of this rectangle by the specified amount.
     *
     * @param x The horizontal offset.
     * @param y The vertical offset.
     */
    public void offset(int x, int y) {
        this.setX(this.getX() + x);
        this.setY(this.getY() + y);
    }

    /**
     * Normalizes rectangle coordinates.
     */
    public void normalize() {
        // A negative size is turned positive by moving the origin: x=10, width=-4 becomes x=6,
        // width=4.
        if (width < 0) {
            x += width;
            width = -width;
        }

        if (height < 0) {
            y += height;
            height = -height;
        }
    }

    /**
     * Returns a hash code for this {@link Rectangle2} structure.
     *
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Each field is rotated by a different amount before the XOR, so swapped fields do not
        // give the same hash, in keeping with equals.
        return getX() ^ ((getY() << 13) | (getY() >> 19)) ^
            ((getWidth() << 26) | (getWidth() >> 6)) ^
            ((getHeight() << 7) | (getHeight() >> 25));
    }

    /**
     * Converts the attributes of this {@link Rectangle2} to a human-redable string.
     *
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return StringHelper.format(Encodings.getFormatProvider(),
            FORMAT, new Object[]{x, y, width, height});
    }

    /**
     * Copies members of this structure to another Rectangle instance.
     *
     * @param target Destination Rectangle.
     */
    public void copyTo(Rectangle2 target) {
        // The fields are written straight into target, bypassing the setters.
        target.height = height;
        target.width = width;
        target.x = x;
        target.y = y;
    }

    /**
     * Creates and returns the copy of this Rectangle instance.
     */
    public Rectangle2 copy() {
        Rectangle2 ret = new Rectangle2();
        copyTo(ret);
        return ret;
    }

    @Override
    public Object clone() {
        return copy();
    }

    public static boolean equalTo(Rectangle2 a, Rectangle2 b) {
        return a.equals(b);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object target) {
        this.copyTo((Rectangle2) target);
    }
}
