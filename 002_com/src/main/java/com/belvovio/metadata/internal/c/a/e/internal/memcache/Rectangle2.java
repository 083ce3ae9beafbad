package com.belvovio.metadata.internal.c.a.e.internal.memcache;

import com.belvovio.metadata.internal.vendor.imaging.core.system.ObjectBase;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.helpers.MathHelper;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.helpers.StringHelper;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.globalization.CultureInfo;

/**
 * Integer-based rectangle utility.
 */
public class Rectangle2 extends ObjectBase {
    /**
     * Shared by getEmpty and intersect, so every caller gets this same instance. Copy it before
     * calling a setter, or the change shows through every other holder.
     */
    private static final Rectangle2 EMPTY;

    private int height;

    private int width;

    private int x;

    private int y;

    static {
        EMPTY = new Rectangle2();
    }

    /**
     * Initializes a new empty rectangle.
     */
    public Rectangle2() {
    }

    /**
     * Initializes a new rectangle using given parameters.
     *
     * @param x      X coordinate of the left side.
     * @param y      Y coordinate of the top.
     * @param width  Width of the rectangle.
     * @param height Height of the rectangle.
     */
    public Rectangle2(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public Rectangle2(ImageDataOptions location, Size2 size) {
        this.x = location.getX();
        this.y = location.getY();
        this.width = size.getWidth();
        this.height = size.getHeight();
    }

    public static Rectangle2 getEmpty() {
        return Rectangle2.EMPTY;
    }

    public ImageDataOptions getLocation() {
        return new ImageDataOptions(this.getX(), this.getY());
    }

    /**
     * X coordinate of the left side of the rectangle.
     */
    public int getX() {
        return this.x;
    }

    public void setX(int value) {
        this.x = value;
    }

    /**
     * Y coordinate of the top side of the rectangle.
     */
    public int getY() {
        return this.y;
    }

    public void setY(int value) {
        this.y = value;
    }

    /**
     * Width of the rectangle.
     */
    public int getWidth() {
        return this.width;
    }

    public void setWidth(int value) {
        this.width = value;
    }

    /**
     * Height of the rectangle.
     */
    public int getHeight() {
        return this.height;
    }

    public void setHeight(int value) {
        this.height = value;
    }

    public int getLeft() {
        return this.x;
    }

    /**
     * Moves the left edge while keeping the right edge in place.
     */
    public void setLeft(int value) {
        // Keeps the right edge fixed. For example, x=10 and width=20 give right=30, and setLeft(4)
        // makes width 26 so right stays 30.
        int newWidth = this.width + (this.x - value);
        this.x = value;
        this.width = newWidth;
    }

    public int getTop() {
        return this.y;
    }

    /**
     * Moves the top edge while keeping the bottom edge in place.
     */
    public void setTop(int value) {
        // Keeps the bottom edge fixed. For example, y=10 and height=20 give bottom=30, and
        // setTop(4) makes height 26.
        int newHeight = this.height + (this.y - value);
        this.y = value;
        this.height = newHeight;
    }

    public int getRight() {
        return (this.getX() + this.getWidth());
    }

    /**
     * Moves the right edge by changing the width.
     */
    public void setRight(int value) {
        // Changes width by the distance between the new and current right edge. For example, x=5
        // and width=10, then setRight(20), gives width 15.
        this.width += (value - ((this.getX() + this.getWidth())));
    }

    public int getBottom() {
        return (this.getY() + this.getHeight());
    }

    /**
     * Moves the bottom edge by changing the height.
     */
    public void setBottom(int value) {
        // Changes height by the distance between the new and current bottom edge, so y stays put.
        this.height += (value - ((this.getY() + this.getHeight())));
    }

    /**
     * Checks if the rectangle is empty.
     */
    public boolean isEmpty() {
        // Empty only when all four fields are zero. A zero-size rectangle at a non-zero origin is
        // not empty.
        return ((((this.height == 0) && (this.width == 0)) && (this.x == 0)) && (this.y == 0));
    }

    /**
     * Returns the intersection of two rectangles, or the empty rectangle if they do not overlap.
     */
    public static Rectangle2 intersect(Rectangle2 a, Rectangle2 b) {
        // Because the test below uses >=, rectangles that only share an edge yield a zero-width or
        // zero-height result rather than EMPTY. For example, (0,0,10,10) and (10,0,5,5) give
        // (10,0,0,5).
        int x1 = MathHelper.max(a.getX(), b.getX());
        int x2 = MathHelper.min(((a.getX() + a.getWidth())), ((b.getX() + b.getWidth())));
        int y1 = MathHelper.max(a.getY(), b.getY());
        int y2 = MathHelper.min(((a.getY() + a.getHeight())), ((b.getY() + b.getHeight())));
        if (((x2 >= x1) && (y2 >= y1))) {
            return new Rectangle2(x1, y1, ((x2 - x1)), ((y2 - y1)));
        }
        return Rectangle2.EMPTY;
    }

    public static boolean areEqual(Rectangle2 a, Rectangle2 b) {
        return ((((a.getX() == b.getX()) && (a.getY() == b.getY())) && (a.getWidth() == b.getWidth())) && (a.getHeight() == b.getHeight()));
    }

    /**
     * The corners are not ordered, so x2 < x1 or y2 < y1 gives a negative width or height.
     */
    public static Rectangle2 fromLTRB(int x1, int y1, int x2, int y2) {
        return new Rectangle2(x1, y1, ((x2 - x1)), ((y2 - y1)));
    }

    /**
     * Left and top are inclusive, right and bottom exclusive. (0,0,10,10) contains (9,9) but not
     * (10,10).
     */
    public boolean contains(int dx, int dy) {
        return ((((this.getX() <= dx) && (dx < (this.getX() + this.getWidth()))) && (this.getY() <= dy)) && (dy < (this.getY() + this.getHeight())));
    }

    /**
     * Strict comparisons, so rectangles that only touch along an edge do not intersect here,
     * although intersect returns a zero-size rectangle for them.
     */
    public boolean intersectsWith(Rectangle2 other) {
        return ((((other.getX() < (this.getX() + this.getWidth())) && (this.getX() < (other.getX() + other.getWidth()))) && (other.getY() < (this.getY() + this.getHeight()))) && (this.getY() < (other.getY() + other.getHeight())));
    }

    public void offset(ImageDataOptions pos) {
        this.offset(pos.getX(), pos.getY());
    }

    public void offset(int distanceX, int distanceY) {
        this.setX(this.getX() + distanceX);
        this.setY(this.getY() + distanceY);
    }

    @Override
    public boolean equals(Object obj) {
        if ((obj instanceof Rectangle2) == false) {
            return false;
        }
        Rectangle2 other = ((Rectangle2) obj).copy();
        return (((((other.getX() == this.getX()) && (other.getY() == this.getY()))
                && (other.getWidth() == this.getWidth())) && (other.getHeight() == this.getHeight())));
    }

    @Override
    public int hashCode() {
        int hashCode = 0;
        hashCode ^= this.getX();
        // Shifts place Y, width and height at different bit offsets, so swapping two of them
        // usually changes the hash.
        hashCode ^= ((this.getY() << 13) | (this.getY() >> 19));
        hashCode ^= ((this.getWidth() << 26) | (this.getWidth() >> 6));
        hashCode ^= ((this.getHeight() << 7) | (this.getHeight() >> 25));
        return hashCode;
    }

    @Override
    public String toString() {
        // The invariant culture keeps output independent of the default locale. Doubled braces
        // print literal braces, for example {X=1, Y=2, Width=3, Height=4}.
        return StringHelper.formatWithProvider(CultureInfo.getInvariantCulture(), "{{X={0}, Y={1}, Width={2}, Height={3}}}", this.x, this.y, this.width, this.height);
    }

    /**
     * Overwrites every field of output. Both may be the same instance.
     */
    public void copyTo(Rectangle2 output) {
        output.height = this.height;
        output.width = this.width;
        output.x = this.x;
        output.y = this.y;
    }

    public Rectangle2 copy() {
        Rectangle2 output = new Rectangle2();
        this.copyTo(output);
        return output;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    @Override
    public Object Clone() {
        return this.copy();
    }
}
