package com.belvovio.metadata.internal.c.a.cd.internal.geometry2;

import com.belvovio.metadata.internal.arrays.ApiMarker;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.conversion2.CloneableValue;
import com.belvovio.metadata.internal.globalization.Encodings;

/// <summary>
/// Stores a set of four floating-point numbers that represent the location and size of a rectangle.
/// </summary>
@ApiMarker
public class RectangleF2 extends CloneableValue {

    /**
     * Empty template; getEmpty returns a copy of it, so callers may change the result.
     */
    private static final RectangleF2 EMPTY = new RectangleF2();

    private float x;
    private float y;
    private float width;
    private float height;

    /**
     * Initializes a new instance of the {@link RectangleF2} class.
     */
    public RectangleF2() {
    }

    /**
     * Initializes a new instance of the {@link RectangleF2} class with the specified location and size.
     *
     * @param x      The x.
     * @param y      The y.
     * @param width  The width.
     * @param height The height.
     */
    public RectangleF2(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Initializes a new instance of the {@link RectangleF2} class with the specified location and size.
     *
     * @param location The location.
     * @param size     The size.
     */
    public RectangleF2(PointF2 location, SizeF2 size) {
        this.x = location.getX();
        this.y = location.getY();
        this.width = size.getWidth();
        this.height = size.getHeight();
    }

    /**
     * Gets a {@link RectangleF2} with X, Y, Width, and Height properties set to zero.
     */
    public static RectangleF2 getEmpty() {
        return EMPTY.copy();
    }

    /**
     * Gets or sets the coordinates of the upper-left corner of the rectangular region represented by this {@link RectangleF2}.
     */
    public PointF2 getLocation() {
        return new PointF2(this.getX(), this.getY());
    }

    /**
     * @see #getLocation()
     */
    public void setLocation(PointF2 value) {
        this.setX(value.getX());
        this.setY(value.getY());
    }

    /**
     * Gets or sets the size of this {@link RectangleF2}.
     */
    public SizeF2 getSize() {
        return new SizeF2(this.getWidth(), this.getHeight());
    }

    /**
     * @see #getSize()
     */
    public void setSize(SizeF2 value) {
        this.setWidth(value.getWidth());
        this.setHeight(value.getHeight());
    }

    /**
     * Gets or sets the x-coordinate of the left edge of the rectangular region defined by the {@link RectangleF2} structure.
     */
    public float getX() {
        return x;
    }

    /**
     * @see #getX()
     */
    public void setX(float value) {
        this.x = value;
    }

    /**
     * Gets or sets the y-coordinate of the top edge of the rectangular region defined by the {@link RectangleF2}.
     */
    public float getY() {
        return y;
    }

    /**
     * @see #getY()
     */
    public void setY(float value) {
        this.y = value;
    }

    /**
     * Gets or sets the width of the rectangular region defined by the {@link RectangleF2}.
     */
    public float getWidth() {
        return width;
    }

    /**
     * @see #getWidth()
     */
    public void setWidth(float value) {
        this.width = value;
    }

    /**
     * Gets or sets the height of the rectangular region defined by the {@link RectangleF2}.
     */
    public float getHeight() {
        return height;
    }

    /**
     * @see #getHeight()
     */
    public void setHeight(float value) {
        this.height = value;
    }

    /**
     * Gets the x-coordinate of the left edge of the rectangular region defined by this {@link RectangleF2}.
     */
    public float getLeft() {
        return this.getX();
    }

    /**
     * @see #getLeft()
     */
    public void setLeft(float value) {
        // The right edge is kept fixed; float rounding can shift it slightly for large values.
        float difference = value - this.x;
        this.x = value;
        this.width -= difference;
    }

    /**
     * Gets the y-coordinate of the top edge of the rectangular region defined by this {@link RectangleF2}.
     */
    public float getTop() {
        return this.getY();
    }

    /**
     * @see #getTop()
     */
    public void setTop(float value) {
        // The bottom edge is kept fixed while the top moves, and the height shrinks by the
        // difference.
        float difference = value - this.y;
        this.y = value;
        this.height -= difference;
    }

    /**
     * Gets the x-coordinate that is the sum of {@link #getX()} and {@link #getWidth()} property values of this {@link RectangleF2}.
     */
    public float getRight() {
        return this.getX() + this.getWidth();
    }

    /**
     * @see #getRight()
     */
    public void setRight(float value) {
        // Only the width is adjusted; the left edge does not move.
        float difference = value - this.getRight();
        this.width += difference;
    }

    /**
     * Gets the y-coordinate that is the sum of {@link #getY()} and {@link #getHeight()} property values of this {@link RectangleF2}.
     */
    public float getBottom() {
        return this.getY() + this.getHeight();
    }

    /**
     * @see #getBottom()
     */
    public void setBottom(float value) {
        // Only the height is adjusted; the top edge does not move.
        float difference = value - this.getBottom();
        this.height += difference;
    }

    /**
     * Gets a value indicating whether this {@link RectangleF2} is empty.
     */
    public boolean isEmpty() {
        // Empty means a width or height of zero or less, whatever the position; NaN dimensions
        // also count as empty, since every comparison with NaN is false.
        if (this.getWidth() > 0.0f) {
            return this.getHeight() <= 0.0f;
        }
        return true;
    }

    /**
     * Tests whether {@code obj} is a {@link RectangleF2} with the same location and size of this {@link RectangleF2}.
     *
     * @param obj The {@code Object} to test.
     *
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof RectangleF2)) {
            return false;
        }

        RectangleF2 comp = (RectangleF2) obj;

        return (comp.getX() == this.getX()) &&
            (comp.getY() == this.getY()) &&
            (comp.getWidth() == this.getWidth()) &&
            (comp.getHeight() == this.getHeight());
    }

    /**
     * Creates and returns a {@link RectangleF2} from an existing pair of {@link PointF2}.
     *
     * @param pt1 A {@link PointF2} which represents the upper-left corner of the rectangular region.
     * @param pt2 A {@link PointF2} representing the opposite corner to point1.
     * @return A {@link RectangleF2} created using the given coordinates.
     */
    public static RectangleF2 fromPoints(PointF2 pt1, PointF2 pt2) {
        // Sorting the corners makes the width and height non-negative for any pair of opposite
        // corners.
        float left = MathUtils.min(pt1.getX(), pt2.getX());
        float right = MathUtils.max(pt1.getX(), pt2.getX());
        float top = MathUtils.min(pt1.getY(), pt2.getY());
        float bottom = MathUtils.max(pt1.getY(), pt2.getY());
        return fromLTRB(left, top, right, bottom);
    }

    /**
     * Creates a {@link RectangleF2} structure from the specified {@link Rectangle2}.
     *
     * @param rect The {@link Rectangle2} from which to create the new {@link RectangleF2}.
     * @return A {@link RectangleF2} structure with properties equivalent to those of a {@link Rectangle2} structure.
     */
    public static RectangleF2 fromRectangle(Rectangle2 rect) {
        // The int values widen to float, which loses precision above 2^24.
        return new RectangleF2(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    /**
     * Returns the {@link RectangleF2} that represents the intersection of two rectangles.
     *
     * @param a A rectangle to intersect.
     * @param b A rectangle to intersect.
     * @return A {@link RectangleF2} that represents the intersection of a and b.
     *
     * @see com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Rectangle2#intersect(com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Rectangle2, com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Rectangle2)
     */
    public static RectangleF2 intersect(RectangleF2 a, RectangleF2 b) {
        float x1 = MathUtils.max(a.getX(), b.getX());
        float x2 = MathUtils.min(a.getX() + a.getWidth(), b.getX() + b.getWidth());
        float y1 = MathUtils.max(a.getY(), b.getY());
        float y2 = MathUtils.min(a.getY() + a.getHeight(), b.getY() + b.getHeight());

        // An overlap of zero width still returns a rectangle; EMPTY is used only when there is no
        // overlap at all.
        if (x2 >= x1 && y2 >= y1) {
            return new RectangleF2(x1, y1, x2 - x1, y2 - y1);
        }
        return EMPTY.copy();
    }

    /**
     * Creates a rectangle that represents the union between a and b.
     *
     * @param a The first rectangle.
     * @param b the second rectangle.
     * @return The union between a and b.
     */
    public static RectangleF2 union(RectangleF2 a, RectangleF2 b) {
        float x1 = MathUtils.min(a.getX(), b.getX());
        float x2 = MathUtils.max(a.getX() + a.getWidth(), b.getX() + b.getWidth());
        float y1 = MathUtils.min(a.getY(), b.getY());
        float y2 = MathUtils.max(a.getY() + a.getHeight(), b.getY() + b.getHeight());

        // The result is the bounding box, so an empty rectangle at the origin still extends it to
        // (0,0).
        return new RectangleF2(x1, y1, x2 - x1, y2 - y1);
    }

    /**
     * Returns a {@link RectangleF2} that is inflated by the specified amount.
     *
     * @param rect The {@link RectangleF2} to inflate.
     * @param x    The amount to inflate this {@link RectangleF2} horizontally.
     * @param y    The amount to inflate this {@link RectangleF2} vertically.
     * @return The inflated {@link RectangleF2}.
     */
    public static RectangleF2 inflated(RectangleF2 rect, float x, float y) {
        // The copy leaves the argument unchanged.
        RectangleF2 r = rect.copy();
        r.inflate(x, y);
        return r;
    }

    /**
     * Gets whether a is equal to b.
     *
     * @param a The a rectangle.
     * @param b The b rectangle.
     * @return {@code true} if a and b are equal; otherwise {@code false}.
     */
    public static boolean areEqual(RectangleF2 a, RectangleF2 b) {
        return a.getX() == b.getX() && a.getY() == b.getY() && a.getWidth() == b.getWidth() && a.getHeight() == b.getHeight();
    }

    /**
     * Gets whether a is not equal to b.
     *
     * @param a The a rectangle.
     * @param b The b rectangle.
     * @return {@code false} if a and b are equal; otherwise {@code true}.
     */
    public static boolean areNotEqual(RectangleF2 a, RectangleF2 b) {
        return !areEqual(a, b);
    }

    /**
     * Creates a {@link RectangleF2} structure with upper-left corner and lower-right corner at the specified locations.
     *
     * @param left   The x-coordinate of the upper-left corner of the rectangular region.
     * @param top    The y-coordinate of the upper-left corner of the rectangular region.
     * @param right  The x-coordinate of the lower-right corner of the rectangular region.
     * @param bottom The y-coordinate of the lower-right corner of the rectangular region.
     * @return The new {@link RectangleF2}.
     */
    public static RectangleF2 fromLTRB(float left, float top, float right, float bottom) {
        return new RectangleF2(left, top, right - left, bottom - top);
    }

    /**
     * Determines if the specified point is contained within this {@link RectangleF2}.
     *
     * @param x The x-coordinate of the point to test.
     * @param y The y-coordinate of the point to test.
     * @return {@code true} if the point defined by x and y is contained within this {@link RectangleF2} structure; otherwise {@code false}.
     */
    public boolean containsXY(float x, float y) {
        // The right and bottom edges are exclusive, the same as in Rectangle2.containsXY.
        return this.getX() <= x &&
            x < this.getX() + this.getWidth() &&
            this.getY() <= y &&
            y < this.getY() + this.getHeight();
    }

    /**
     * Determines if the point specified by the point parameter is contained within this {@link RectangleF2}.
     *
     * @param pt The {@link PointF2} to test.
     * @return {@code true} if this {@link RectangleF2} contains pt; otherwise {@code false}.
     */
    public boolean containsPoint(PointF2 pt) {
        return containsXY(pt.getX(), pt.getY());
    }

    /**
     * Determines if the rectangle specified by the {@code rect} parameter is contained within this {@link RectangleF2}.
     *
     * @param rect The {@link RectangleF2} to test.
     * @return {@code true} if this {@link RectangleF2} contains rect; otherwise {@code false}.
     */
    public boolean containsRectangle(RectangleF2 rect) {
        // The edges may coincide, so a rectangle always contains itself.
        return this.getX() <= rect.getX() &&
            rect.getX() + rect.getWidth() <= this.getX() + this.getWidth() &&
            this.getY() <= rect.getY() &&
            rect.getY() + rect.getHeight() <= this.getY() + this.getHeight();
    }

    /**
     * Inflates this {@link RectangleF2} by the specified amount.
     *
     * @param x The amount to inflate this {@link RectangleF2} horizontally.
     * @param y The amount to inflate this {@link RectangleF2} vertically.
     */
    public void inflate(float x, float y) {
        // Each side moves out by x, so the width grows by 2x; a negative amount shrinks the
        // rectangle.
        this.setX(this.getX() - x);
        this.setY(this.getY() - y);
        this.setWidth(this.getWidth() + 2.0f * x);
        this.setHeight(this.getHeight() + 2.0f * y);
    }

    /**
     * Inflates this {@link RectangleF2} by the specified amount.
     *
     * @param size The amount to inflate this rectangle.
     *
     * @see com.belvovio.metadata.internal.c.a.cd.internal.geometry2.RectangleF2#inflate(float, float)
     */
    public void inflateBySize(SizeF2 size) {
        this.inflate(size.getWidth(), size.getHeight());
    }

    /**
     * Replaces this {@link RectangleF2} with the intersection of itself and the specified {@link RectangleF2}.
     *
     * @param rect The {@link RectangleF2} to intersect.
     *
     * @see com.belvovio.metadata.internal.c.a.cd.internal.geometry2.RectangleF2#intersect(com.belvovio.metadata.internal.c.a.cd.internal.geometry2.RectangleF2, com.belvovio.metadata.internal.c.a.cd.internal.geometry2.RectangleF2)
     */
    public void intersectWith(RectangleF2 rect) {
        // Values are copied out so this instance never becomes the shared EMPTY object.
        RectangleF2 result = intersect(rect, this);
        this.setX(result.getX());
        this.setY(result.getY());
        this.setWidth(result.getWidth());
        this.setHeight(result.getHeight());
    }

    /**
     * Gets a value indicating whether this {@link RectangleF2} intersects rect.
     *
     * @param rect The {@link RectangleF2} to test.
     * @return {@code true} if there is any intersection, otherwise {@code false}.
     */
    public boolean intersects(RectangleF2 rect) {
        // The comparisons are strict, so rectangles that only touch do not intersect.
        return (rect.getX() < this.getX() + this.getWidth()) &&
            (this.getX() < rect.getX() + rect.getWidth()) &&
            (rect.getY() < this.getY() + this.getHeight()) &&
            (this.getY() < rect.getY() + rect.getHeight());
    }

    /**
     * Adjusts the location of this rectangle by the specified amount.
     *
     * @param pt The amount to offset the location.
     */
    public void offsetByPoint(PointF2 pt) {
        this.offset(pt.getX(), pt.getY());
    }

    /**
     * Adjusts the location of this rectangle by the specified amount.
     *
     * @param x The horizontal offset.
     * @param y The vertical offset.
     */
    public void offset(float x, float y) {
        this.setX(this.getX() + x);
        this.setY(this.getY() + y);
    }

    /**
     * A negative size is made positive by moving the origin: y=5, height=-2 becomes y=3, height=2.
     */
    public void normalize() {
        if (width < 0.0f) {
            x += width;
            width = -width;
        }

        if (height < 0.0f) {
            y += height;
            height = -height;
        }
    }

    /**
     * Returns a hash code for this {@link RectangleF2} structure.
     *
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Each float is truncated to a long before the bits are mixed, so 1.2 and 1.9 hash alike;
        // that is allowed, since equal rectangles still give equal hashes.
        return (int) ((long) getX() ^ (((long) getY() << 13) & 0xFFFFFFFFL | ((long) getY() >> 19)) ^
            (((long) getWidth() << 26) & 0xFFFFFFFFL | ((long) getWidth() >> 6)) ^
            (((long) getHeight() << 7) & 0xFFFFFFFFL | ((long) getHeight() >> 25)));
    }

    /**
     * Converts the attributes of this {@link RectangleF2} to a human-redable string.
     *
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // The same format string as Rectangle2 is used, so the output differs only in the number
        // formatting.
        return StringHelper.format(Encodings.getFormatProvider(),
            Rectangle2.FORMAT, new Object[]{x, y, width, height});
    }

    /**
     * Copies members of this structure to another Rectangle instance.
     *
     * @param target Destination Rectangle.
     */
    public void copyTo(RectangleF2 target) {
        // The fields are written directly, so setter logic is skipped.
        target.width = width;
        target.height = height;
        target.x = x;
        target.y = y;
    }

    /**
     * Creates and returns the copy of this RectangleF instance.
     */
    public RectangleF2 copy() {
        RectangleF2 ret = new RectangleF2();
        copyTo(ret);
        return ret;
    }

    @Override
    public Object clone() {
        return copy();
    }

    public static boolean equalTo(RectangleF2 a, RectangleF2 b) {
        return a.equals(b);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object target) {
        this.copyTo((RectangleF2) target);
    }
}
