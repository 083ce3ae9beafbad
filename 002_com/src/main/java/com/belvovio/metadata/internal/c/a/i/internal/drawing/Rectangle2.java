/*
 * Integer axis-aligned rectangle held in a java.awt.Rectangle, where right is x + width and bottom
 * is y + height. The static helpers intersect rectangles, build one from corners, and round or
 * truncate a float rectangle, and each returns a new instance. copy and copyTo move all four
 * fields from one instance to another. EMPTY is a shared all-zero instance made in the static
 * initializer. copyTo refuses to write into EMPTY, so code that needs a blank rectangle takes
 * EMPTY.copy().
 */
package com.belvovio.metadata.internal.c.a.i.internal.drawing;

import com.belvovio.metadata.internal.core.lib.imaging.internal.Exceptions.ArgumentException3;
import com.belvovio.metadata.internal.core.lib.imaging.internal.helpers.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.core.lib.imaging.internal.helpers.MathHelper;
import com.belvovio.metadata.internal.core.lib.imaging.internal.helpers.StringHelper;
import com.belvovio.metadata.internal.core.lib.imaging.internal.lang.BaseObject;
import com.belvovio.metadata.internal.core.lib.imaging.system.ApiMarker;

import java.awt.Rectangle;

@ApiMarker
public class Rectangle2 extends BaseObject {
    /**
     * Backing AWT rectangle; every getter and setter reads or writes its fields directly, and
     * toAwtRectangle hands out this same object.
     */
    private Rectangle rect = new Rectangle();
    public static Rectangle2 EMPTY;

    public Rectangle2() {
    }

    /**
     * Width and height are right minus left and bottom minus top, so fromCorners(2, 3, 10, 7)
     * gives x=2, y=3, width=8, height=4; reversed corners yield negative sizes.
     */
    public static Rectangle2 fromCorners(int left, int top, int right, int bottom) {
        return new Rectangle2(left, top, right - left, bottom - top);
    }

    public static Rectangle2 intersect(Rectangle2 a, Rectangle2 b) {
        // overlaps compares edges inclusively, so rectangles that only share an edge pass this
        // test: (0,0,10,10) and (10,0,5,5) give x3=x4=10 and a zero-width result at x=10 rather
        // than EMPTY.
        if (!a.overlaps(b.copy()))
            return Rectangle2.EMPTY.copy();

        int x3 = Math.max(a.getLeft(), b.getLeft());
        int x4 = Math.min(a.getRight(), b.getRight());
        int y3 = Math.max(a.getTop(), b.getTop());
        int y4 = Math.min(a.getBottom(), b.getBottom());
        return Rectangle2.fromCorners(x3, y3, x4, y4);
    }

    public void intersectInto(Rectangle2 rect) {
        // Computes on copies and then writes the result back through copyTo, so this object is
        // overwritten with the intersection, or with all zeros when the two are disjoint.
        intersect(copy(), rect.copy()).copyTo(this);
    }

    public static Rectangle2 roundFrom(RectangleF rect) {
        // Each of the four fields is rounded on its own rather than the edges, so the right edge
        // comes out as round(x) + round(width).
        int x = (int) MathHelper.round(rect.getX());
        int y = (int) MathHelper.round(rect.getY());
        int width = (int) MathHelper.round(rect.getWidth());
        int height = (int) MathHelper.round(rect.getHeight());
        return new Rectangle2(x, y, width, height);
    }

    public static Rectangle2 truncateFrom(RectangleF rect) {
        // Casting a float to int drops the fraction toward zero, so -1.7 becomes -1 and 2.9
        // becomes 2.
        int x = (int) rect.getX();
        int y = (int) rect.getY();
        int width = (int) rect.getWidth();
        int height = (int) rect.getHeight();
        return new Rectangle2(x, y, width, height);
    }

    public Rectangle2(PointI location, Size size) {
        rect = new Rectangle(location.getX(), location.getY(), size.getWidth(), size.getHeight());
    }

    public Rectangle2(int x, int y, int width, int height) {
        rect = new Rectangle(x, y, width, height);
    }

    public int getBottom() {
        return getY() + getHeight();
    }

    public int getHeight() {
        return this.rect.height;
    }

    public void setHeight(int height) {
        this.rect.height = height;
    }

    public boolean isEmpty() {
        // Only the all-zero rectangle counts as empty; a rectangle with zero width but a nonzero
        // position is not empty here.
        return ((getX() == 0) && (getY() == 0) && (getWidth() == 0) && (getHeight() == 0));
    }

    public int getLeft() {
        return getX();
    }

    public int getRight() {
        return getX() + getWidth();
    }

    public int getTop() {
        return getY();
    }

    public int getWidth() {
        return this.rect.width;
    }

    public void setWidth(int width) {
        this.rect.width = width;
    }

    public int getX() {
        return this.rect.x;
    }

    public void setX(int x) {
        this.rect.x = x;
    }

    public int getY() {
        return this.rect.y;
    }

    public void setY(int y) {
        this.rect.y = y;
    }

    public boolean intersects(Rectangle2 rect) {
        // True only when the intersection with this rectangle equals the argument itself, that is
        // when rect lies wholly inside this one; for disjoint inputs the intersection is all
        // zeros, so only an all-zero argument matches.
        return equal(rect, intersect(copy(), rect.copy()));
    }

    public int hashCode() {
        // Addition binds tighter than XOR, so this is (height + width) ^ (x + y); for height 2,
        // width 3, x 1, y 4 it gives 5 ^ 5 = 0.
        return getHeight() + getWidth() ^ getX() + getY();
    }

    private boolean overlaps(Rectangle2 rect) {
        return (getLeft() <= rect.getRight()) && (getRight() >= rect.getLeft()) && (getTop() <= rect.getBottom()) && (getBottom() >= rect.getTop());
    }

    public String toString() {
        return StringHelper.format("{{X={0},Y={1},Width={2},Height={3}}}", new Object[]{
                Integer.valueOf(getX()), Integer.valueOf(getY()), Integer.valueOf(getWidth()), Integer.valueOf(getHeight())});
    }

    public void copyTo(Rectangle2 obj) {
        // Guards the shared EMPTY instance by identity; any other Rectangle2, including one whose
        // fields are all zero, may be written.
        if (obj == EMPTY)
            throw new ArgumentException3("Cannot clone into read-only value");
        obj.setX(getX());
        obj.setY(getY());
        obj.setWidth(getWidth());
        obj.setHeight(getHeight());
    }

    public Rectangle2 copy() {
        Rectangle2 other = new Rectangle2();
        copyTo(other);
        return other;
    }

    private boolean isEqualTo(Rectangle2 rect) {
        return (rect.getX() == getX()) && (rect.getY() == getY()) && (rect.getWidth() == getWidth()) && (rect.getHeight() == getHeight());
    }

    public boolean equals(Object obj) {
        // With assertions enabled a null argument fails here with an AssertionError; without them
        // the method goes on to the null check below.
        assert (obj != null);
        if (AnnotationTypeMatcher.referenceEquals(null, obj))
            return false;
        if (AnnotationTypeMatcher.referenceEquals(this, obj))
            return true;
        if (!(obj instanceof Rectangle2))
            return false;
        return isEqualTo((Rectangle2) obj);
    }

    public static boolean equal(Rectangle2 r1, Rectangle2 r2) {
        return r1.equals(r2);
    }

    public static Rectangle toAwtRectangle(Rectangle2 rect) {
        // Returns the backing object rather than a copy, so changes made to the AWT rectangle show
        // up in this Rectangle2 and the reverse.
        return rect == null ? null : rect.rect;
    }

    public Object Clone() {
        return copy();
    }

    public void CloneTo(Object of) {
        // Casts without a check, so an argument that is not a Rectangle2 raises
        // ClassCastException.
        copyTo((Rectangle2) of);
    }

    static {
        Rectangle2.EMPTY = new Rectangle2();
    }
}
