/*
 * A mutable integer rectangle stored as an origin plus a size. It offers left, top, right and
 * bottom views, conversions from RectF and to java.awt.Rectangle and Size, and equality over all
 * four fields.
 */
package com.belvovio.metadata.internal.drawing.text;

import java.awt.Rectangle;

public final class IntRectangle {
    private int x;
    private int y;
    private int width;
    private int height;

    public IntRectangle() {
        this.x = 0;
        this.y = 0;
        this.width = 0;
        this.height = 0;
    }

    public IntRectangle(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public static IntRectangle empty() {
        return new IntRectangle(0, 0, 0, 0);
    }

    /**
     * Width and height are differences, so fromLTRB(2, 3, 10, 8) gives x 2, y 3, width 8 and
     * height 5; a right edge smaller than the left gives a negative width.
     */
    public static IntRectangle fromLTRB(int left, int top, int right, int bottom) {
        return new IntRectangle(left, top, right - left, bottom - top);
    }

    public Size toSize() {
        return new Size(this.width, this.height);
    }

    public int getX() {
        return this.x;
    }

    public int getY() {
        return this.y;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public int getLeft() {
        return this.x;
    }

    public int getTop() {
        return this.y;
    }

    public int getRight() {
        return this.x + this.width;
    }

    public int getBottom() {
        return this.y + this.height;
    }

    /**
     * Counts as empty only when all four fields are zero, so a zero-size rectangle at (5, 5) is
     * not empty.
     */
    public boolean isEmpty() {
        return this.height == 0
                && this.width == 0
                && this.x == 0
                && this.y == 0;
    }

    /**
     * Each field is rounded on its own, so the right edge can differ from rounding x + width: x
     * 0.5 and width 0.5 become 1 and 1, which puts the right edge at 2.
     */
    public static IntRectangle fromRectF(RectF rect) {
        int x = Math.round(rect.getX());
        int y = Math.round(rect.getY());
        int width = Math.round(rect.getWidth());
        int height = Math.round(rect.getHeight());
        return new IntRectangle(x, y, width, height);
    }

    /**
     * Moves each side outward by the given amount: (0, 0, 10, 10) inflated by (2, 1) becomes (-2,
     * -1, 14, 12), and negative amounts shrink the rectangle.
     */
    public void inflate(int x, int y) {
        this.x -= x;
        this.y -= y;
        this.width += x * 2;
        this.height += y * 2;
    }

    public void setSize(Size value) {
        this.width = value.getWidth();
        this.height = value.getHeight();
    }

    public void setX(int value) {
        this.x = value;
    }

    public void setY(int value) {
        this.y = value;
    }

    public void setWidth(int value) {
        this.width = value;
    }

    public void setHeight(int value) {
        this.height = value;
    }

    public Rectangle toRectangle() {
        return new Rectangle(this.x, this.y, this.width, this.height);
    }

    @Override
    public int hashCode() {
        // Mixes the four fields with shifts, so rectangles that areEqual treats as equal also get
        // equal hashes.
        return (int) (
                this.x
                        ^ (this.y << 13 | this.y >> 19)
                        ^ (this.width << 26 | this.width >> 6)
                        ^ (this.height << 7 | this.height >> 25));
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof IntRectangle && areEqual(this, (IntRectangle) obj);
    }

    /**
     * Two nulls are equal through the identity check, while a null and a non-null rectangle never
     * are.
     */
    public static boolean areEqual(IntRectangle value1, IntRectangle value2) {
        if (value1 == value2) return true;
        return value1 != null
                && value2 != null
                && value1.x == value2.x
                && value1.y == value2.y
                && value1.width == value2.width
                && value1.height == value2.height;
    }

    /**
     * The comparisons are strict, so rectangles that only share an edge, such as (0, 0, 10, 10)
     * and (10, 0, 5, 5), do not intersect; other must not be null.
     */
    public boolean intersects(IntRectangle other) {
        return other.x < this.x + this.width
                && this.x < other.x + other.width
                && other.y < this.y + this.height
                && this.y < other.y + other.height;
    }

    @Override
    public String toString() {
        return "{X=" + x + ",Y=" + y + ",Width=" + width + ",Height=" + height + "}";
    }
}
