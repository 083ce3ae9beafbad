package com.belvovio.metadata.internal.c.a.b.internal.graphics;

import com.belvovio.metadata.internal.vendor.common.core.internal.array.AttributeList;
import com.belvovio.metadata.internal.array.MathUtil;
import com.belvovio.metadata.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.array.StringUtils;
import com.belvovio.metadata.internal.conversion.ObjectBase;

import java.awt.Rectangle;

/**
 * Stores a set of four integers that represent the location and size of a rectangle.
 */
@AttributeList
public class IntRect extends ObjectBase {
    /**
     * The wrapped Rectangle is shared, not copied: the Rectangle constructor, wrap and toRectangle
     * all expose it, so changes through either side show up in the other.
     */
    private Rectangle bounds;
    /**
     * EMPTY is a mutable, non-final shared instance that intersect returns directly; callers that
     * modify the result alter it for everyone.
     */
    public static IntRect EMPTY = new IntRect();

    /**
     * Initializes an empty rectangle.
     */
    public IntRect() {
        bounds = new Rectangle();
    }

    /**
     * Wraps existing instance of Rectangle object.
     */
    public IntRect(Rectangle rectangle) {
        bounds = rectangle;
    }

    public Rectangle getBounds() {
        return bounds;
    }

    public static IntRect fromLTRB(int left, int top, int right, int bottom) {
        // Width and height are derived as right - left and bottom - top, and come out negative
        // when right < left or bottom < top.
        return new IntRect(left, top, right - left, bottom - top);
    }

    /**
     * Enlarges this {@link IntRect} by the specified amounts on each side.
     */
    public void inflate(int dx, int dy) {
        inflate(new Size(dx, dy));
    }

    public void inflate(Size size) {
        // The origin moves back by the amount and the size grows by twice it, so the centre stays
        // fixed; (10,10,4,4) inflated by (1,2) becomes (9,8,6,8).
        bounds.x -= size.getWidth();
        bounds.y -= size.getHeight();

        setWidth(getWidth() + size.getWidth() * 2);
        setHeight(getHeight() + size.getHeight() * 2);
    }

    /**
     * Returns the intersection of {@code a} and {@code b}, or {@link #EMPTY} when they do not touch.
     */
    public static IntRect intersect(IntRect a, IntRect b) {
        // Edge-sharing rectangles pass this test, so intersect can return a zero-width or
        // zero-height rectangle rather than EMPTY, for example (0,0,5,5) and (5,0,5,5) give
        // (5,0,0,5).
        if (!a.touches(b.copy())) {
            return EMPTY;
        }

        return fromLTRB(
                Math.max(a.getLeft(), b.getLeft()),
                Math.max(a.getTop(), b.getTop()),
                Math.min(a.getRight(), b.getRight()),
                Math.min(a.getBottom(), b.getBottom()));
    }

    public void intersectWith(IntRect rect) {
        // Copies are passed so that this rectangle and rect are not read while being overwritten;
        // the result is then copied into this rectangle.
        intersect(copy(), rect.copy()).copyTo(this);
    }

    /**
     * Converts a {@link RectangleF} to a {@link IntRect}, rounding each value before the integer cast.
     */
    public static IntRect fromRectangleF(RectangleF rect) {
        // Each value is rounded separately, so width and height are not computed from the rounded
        // edges; the right edge can differ by one from rounding x + width.
        int x = (int) MathUtil.round(rect.getX());
        int y = (int) MathUtil.round(rect.getY());
        int width = (int) MathUtil.round(rect.getWidth());
        int height = (int) MathUtil.round(rect.getHeight());

        return new IntRect(x, y, width, height);
    }

    /**
     * Converts a {@link RectangleF} to a {@link IntRect} by truncating the {@link IntRect} values to the current integer values.
     */
    public static IntRect fromRectangleFTruncated(RectangleF rect) {
        // The cast drops the fraction toward zero, so -1.7 becomes -1, not -2.
        int x = (int) rect.getX();
        int y = (int) rect.getY();
        int width = (int) rect.getWidth();
        int height = (int) rect.getHeight();

        return new IntRect(x, y, width, height);
    }

    public static IntRect union(IntRect a, IntRect b) {
        // The result is the smallest rectangle covering both inputs, including any gap between
        // them; an all-zero rectangle at the origin still extends the union to (0,0).
        return fromLTRB(
                Math.min(a.getLeft(), b.getLeft()),
                Math.min(a.getTop(), b.getTop()),
                Math.max(a.getRight(), b.getRight()),
                Math.max(a.getBottom(), b.getBottom()));
    }

    public static boolean equalsLocationAndSize(IntRect a, IntRect b) {
        return PointI.areEqual(a.getLocation(), b.getLocation())
                && Size.sameValue(a.getSize(), b.getSize());
    }

    /**
     * Initializes a new instance of the {@link IntRect} class with the specified location and size.
     */
    public IntRect(PointI location, Size size) {
        bounds = new Rectangle(
                location.getX(), location.getY(),
                size.getWidth(), size.getHeight());
    }

    /**
     * Initializes a new instance of the {@link IntRect} struct with the specified location, width and height.
     */
    public IntRect(int x, int y, int width, int height) {
        bounds = new Rectangle(x, y, width, height);
    }

    /**
     * Gets the Y-coordinate of the bottom edge of the rectangular region defined by this {@link IntRect} structure.
     */
    public int getBottom() {
        return this.getY() + this.getHeight();
    }

    /*
     * Gets or sets the height of the rectangular region defined by this {@link IntRect} structure.
     */
    public int getHeight() {
        return bounds.height;
    }

    public void setHeight(int height) {
        bounds.height = height;
    }

    /*
     * Tests whether the location and the size of the rectangular region defined by this {@link IntRect} structure are all zero.
     */
    public boolean isEmpty() {
        // This requires location and size to be zero together; a zero-size rectangle at (3,4) is
        // not empty.
        return getX() == 0 && getY() == 0 && getWidth() == 0 && getHeight() == 0;
    }

    /*
     * Gets the x-coordinate of the left edge of the rectangular region defined by this {@link IntRect} structure.
     */
    public int getLeft() {
        return this.getX();
    }

    /**
     * Gets or sets the coordinates of the upper-left corner of the rectangular region defined by the {@link IntRect} structure.
     *
     * @return A {@link PointI} structure that represents the location of the {@link IntRect} structure.
     */
    public PointI getLocation() {
        // This returns a new PointI, so changing it does not move the rectangle.
        return new PointI(getX(), getY());
    }

    /**
     * Gets the x-coordinate of the right edge of the rectangular region defined by this {@link IntRect} structure.
     */
    public int getRight() {
        return this.getX() + this.getWidth();
    }

    /**
     * Gets or sets the size of the the rectangular region defined by this {@link IntRect} structure.
     */
    public Size getSize() {
        // This returns a new Size, so changing it does not resize the rectangle.
        return new Size(getWidth(), getHeight());
    }

    /**
     * Gets the y-coordinate of the top edge of the rectangular region defined by this {@link IntRect} structure.
     */
    public int getTop() {
        return this.getY();
    }

    /**
     * Gets or sets the width of the rectangular region defined by this {@link IntRect} structure.
     */
    public int getWidth() {
        return bounds.width;
    }

    public void setWidth(int width) {
        bounds.width = width;
    }

    /*
     * Gets or sets the x-coordinate of the upper-left corner of the rectangular region defined by this {@link IntRect} structure.
     */
    public int getX() {
        return bounds.x;
    }

    public void setX(int x) {
        bounds.x = x;
    }

    /*
     * Gets or sets the y-coordinate of the upper-left corner of the rectangular region defined by this {@link IntRect} structure.
     */
    public int getY() {
        return bounds.y;
    }

    public void setY(int y) {
        bounds.y = y;
    }

    /**
     * Determines whether the specified point is contained within this {@link IntRect} structure.
     *
     * @param x The x-coordinate of the point to test.
     * @param y The y-coordinate of the point to test.
     * @return This method returns boolean.true if the point defined by x and y is contained within this {@link IntRect} structure; otherwise boolean.false.
     */
    public boolean contains(int x, int y) {
        // Left and top edges are inclusive, right and bottom are exclusive: for (0,0,10,10), the
        // point (9,9) is inside and (10,10) is not.
        return (x >= getLeft()) && (x < getRight()) && (y >= getTop()) && (y < getBottom());
    }

    public boolean containsPoint(PointI point) {
        return contains(point.getX(), point.getY());
    }

    /**
     * Determines whether the entire specified {@link IntRect} is contained within this {@link IntRect} structure.
     */
    public boolean containsRect(IntRect rect) {
        // The rectangle is contained exactly when clipping it to this one leaves it unchanged; an
        // edge-adjacent rect yields a degenerate intersection that differs from rect, so it is not
        // contained.
        return areEqual(rect, IntRect.intersect(copy(), rect.copy()));
    }

    @Override
    public int hashCode() {
        // Operator precedence makes this (x + y) ^ (width + height), so, for example, (1,2,3,4)
        // and (2,1,4,3) share a hash, which is allowed because equals compares all four fields.
        return
                getX() + getY()
                        ^ getWidth() + getHeight();
    }

    public boolean intersects(IntRect rect) {
        // Strict comparisons mean rectangles that only share an edge do not intersect, unlike
        // touches.
        return (getLeft() < rect.getRight() &&
                getRight() > rect.getLeft() &&
                getTop() < rect.getBottom() &&
                getBottom() > rect.getTop());
    }

    // Like intersects, but rectangles that only share an edge count as touching.
    private boolean touches(IntRect rect) {
        return (getLeft() <= rect.getRight() &&
                getRight() >= rect.getLeft() &&
                getTop() <= rect.getBottom() &&
                getBottom() >= rect.getTop());
    }

    /**
     * Moves this {@link IntRect} by {@code dx} horizontally and by {@code dy} vertically.
     */
    public void offset(int dx, int dy) {
        bounds.x += dx;
        bounds.y += dy;
    }

    public void offsetByPoint(PointI point) {
        bounds.x += point.getX();
        bounds.y += point.getY();
    }

    @Override
    public String toString() {
        return StringUtils.format("{{X={0},Y={1},Width={2},Height={3}}}",
                new Object[]{Integer.valueOf(getX()), Integer.valueOf(getY()), Integer.valueOf(getWidth()), Integer.valueOf(getHeight())});
    }

    public void copyTo(IntRect other) {
        other.setX(getX());
        other.setY(getY());
        other.setWidth(getWidth());
        other.setHeight(getHeight());
    }

    public IntRect copy() {
        // The copy has its own Rectangle, so it does not share state with this instance.
        IntRect copy = new IntRect();
        copyTo(copy);
        return copy;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean equalsRectangle(IntRect other) {
        return (other.getX() == getX())
                && (other.getY() == getY())
                && (other.getWidth() == getWidth())
                && (other.getHeight() == getHeight());
    }

    @Override
    public boolean equals(Object obj) {
        // With assertions enabled a null argument fails here; without them the check below returns
        // false.
        assert obj != null;
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }

        if (!(obj instanceof IntRect)) {
            return false;
        }

        return equalsRectangle((IntRect) obj);
    }

    public static boolean areEqual(IntRect a, IntRect b) {
        return a.equals(b);
    }

    public static IntRect wrap(Rectangle rectangle) {
        // A null rectangle gives a new, separate empty IntRect rather than null.
        if (rectangle == null) return new IntRect();
        return new IntRect(rectangle);
    }

    public static Rectangle toRectangle(IntRect rect) {
        if (rect == null) return null;
        // The internal Rectangle itself is returned, so changes to it affect this IntRect.
        return rect.bounds;
    }

    @Override
    public Object Clone() {
        return copy();
    }
}
