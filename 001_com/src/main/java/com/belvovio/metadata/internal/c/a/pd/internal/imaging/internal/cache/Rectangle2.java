/*
 * Mutable integer rectangle stored as a top-left corner (x, y) plus width and height, with the
 * right and bottom edges derived as x+width and y+height. The instance methods edit it in place:
 * inflate, offset, intersectWith, normalize and the edge setters. The static helpers return
 * rectangles made from points, edges, float rectangles or two other rectangles. Containment and
 * intersection treat the area as half-open, so the right and bottom edges lie outside. copyTo,
 * copy and both clone forms duplicate all four fields, and equals and hashCode also use exactly
 * those four.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.annotations.ApiAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.CloneableBase;

@ApiAttribute
public class Rectangle2 extends CloneableBase {
    /**
     * Also used by RectangleF2.toString; arguments 0 to 3 are x, y, width and height.
     */
    static final String FORMAT = "{{X={0}, Y={1}, Width={2}, Height={3}}}";
    private static final Rectangle2 EMPTY = new Rectangle2();
    private int height;
    private int width;
    private int x;
    private int y;

    public Rectangle2() {
    }

    public Rectangle2(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public Rectangle2(Point2 location, Size2 size) {
        this.x = location.getX();
        this.y = location.getY();
        this.width = size.getWidth();
        this.height = size.getHeight();
    }

    public static Rectangle2 getEmpty() {
        return EMPTY;
    }

    public Point2 getLocation() {
        return new Point2(getX(), getY());
    }

    public void setLocation(Point2 point) {
        setX(point.getX());
        setY(point.getY());
    }

    public Size2 getSize() {
        return new Size2(getWidth(), getHeight());
    }

    public void setSize(Size2 size) {
        setWidth(size.getWidth());
        setHeight(size.getHeight());
    }

    public int getX() {
        return this.x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return this.y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getWidth() {
        return this.width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return this.height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getLeft() {
        return this.x;
    }

    /**
     * Moves the left edge and keeps the right edge fixed. Example: x 10, width 20 (right 30),
     * setLeft(15) gives x 15 and width 15, with the right edge still at 30.
     */
    public void setLeft(int x) {
        int i = x - this.x;
        this.x = x;
        this.width -= i;
    }

    public int getTop() {
        return this.y;
    }

    /**
     * Same as setLeft on the vertical axis, so the bottom edge stays where it was.
     */
    public void setTop(int y) {
        int i = y - this.y;
        this.y = y;
        this.height -= i;
    }

    public int getRight() {
        return getX() + getWidth();
    }

    /**
     * Only width changes, so x stays fixed; a right value left of x gives a negative width.
     */
    public void setRight(int right) {
        int delta = right - getRight();
        this.width += delta;
    }

    public int getBottom() {
        return getY() + getHeight();
    }

    public void setBottom(int bottom) {
        int delta = bottom - getBottom();
        this.height += delta;
    }

    /**
     * True only when all four fields are zero. A 0x0 rectangle at another position is not empty
     * here, unlike in RectangleF2.isEmpty.
     */
    public boolean isEmpty() {
        return this.height == 0 && this.width == 0 && this.x == 0 && this.y == 0;
    }

    /**
     * Turns negative sizes positive while covering the same area. Example: x 10, width -4 becomes
     * x 6, width 4.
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

    /**
     * Either corner pair gives the same result, because min and max sort the coordinates.
     */
    public static Rectangle2 fromPoints(Point2 first, Point2 second) {
        int left = MathUtils.min(first.getX(), second.getX());
        int right = MathUtils.max(first.getX(), second.getX());
        int top = MathUtils.min(first.getY(), second.getY());
        return fromLTRB(left, top, right, MathUtils.max(first.getY(), second.getY()));
    }

    /**
     * Rounds each field on its own, so the right edge need not match the rounded float right edge.
     * For example, x 0.4 and width 0.4 both give 0, although the right edge at 0.8 would round to
     * 1.
     */
    public static Rectangle2 round(RectangleF2 rect) {
        return new Rectangle2((int) MathUtils.round((double) rect.getX()), (int) MathUtils.round((double) rect.getY()), (int) MathUtils.round((double) rect.getWidth()), (int) MathUtils.round((double) rect.getHeight()));
    }

    /**
     * The int cast truncates toward zero, so -1.7 becomes -1 rather than -2.
     */
    public static Rectangle2 truncate(RectangleF2 rect) {
        return new Rectangle2((int) rect.getX(), (int) rect.getY(), (int) rect.getWidth(), (int) rect.getHeight());
    }

    public static Rectangle2 ceiling(RectangleF2 rect) {
        return new Rectangle2((int) MathUtils.ceiling(rect.getX()), (int) MathUtils.ceiling(rect.getY()), (int) MathUtils.ceiling(rect.getWidth()), (int) MathUtils.ceiling(rect.getHeight()));
    }

    public static Rectangle2 inflated(Rectangle2 rect, int x, int y) {
        Rectangle2 copy = rect.copy();
        copy.inflate(x, y);
        return copy;
    }

    public static Rectangle2 intersect(Rectangle2 first, Rectangle2 second) {
        int left = MathUtils.max(first.getX(), second.getX());
        int right = MathUtils.min(first.getX() + first.getWidth(), second.getX() + second.getWidth());
        int top = MathUtils.max(first.getY(), second.getY());
        int bottom = MathUtils.min(first.getY() + first.getHeight(), second.getY() + second.getHeight());
        // Edges that only touch give a zero-size rectangle, not EMPTY. For example, [0,10) and
        // [10,20) on x give x 10, width 0. Only a real gap returns EMPTY.
        return (right < left || bottom < top) ? EMPTY : new Rectangle2(left, top, right - left, bottom - top);
    }

    public static Rectangle2 union(Rectangle2 first, Rectangle2 second) {
        int left = MathUtils.min(first.getX(), second.getX());
        int top = MathUtils.min(first.getY(), second.getY());
        // Spans both rectangles even when they are apart, so the result can cover area that
        // belongs to neither.
        return new Rectangle2(left, top, MathUtils.max(first.getX() + first.getWidth(), second.getX() + second.getWidth()) - left, MathUtils.max(first.getY() + first.getHeight(), second.getY() + second.getHeight()) - top);
    }

    public static boolean areEqual(Rectangle2 first, Rectangle2 second) {
        return first.getX() == second.getX() && first.getY() == second.getY() && first.getWidth() == second.getWidth() && first.getHeight() == second.getHeight();
    }

    public static boolean areNotEqual(Rectangle2 first, Rectangle2 second) {
        return !areEqual(first, second);
    }

    public static Rectangle2 fromLTRB(int left, int top, int right, int bottom) {
        return new Rectangle2(left, top, right - left, bottom - top);
    }

    /**
     * Half-open test: a point on the right or bottom edge counts as outside.
     */
    public boolean contains(int x, int y) {
        return getX() <= x && x < getX() + getWidth() && getY() <= y && y < getY() + getHeight();
    }

    public boolean contains(Point2 point) {
        return contains(point.getX(), point.getY());
    }

    public boolean containsRectangle(Rectangle2 rect) {
        return getX() <= rect.getX() && rect.getX() + rect.getWidth() <= getX() + getWidth() && getY() <= rect.getY() && rect.getY() + rect.getHeight() <= getY() + getHeight();
    }

    /**
     * Moves each side out by the given amount, so width grows by 2*x. For example, x 5, width 10
     * with inflate(2, 0) gives x 3, width 14. Negative values shrink the rectangle.
     */
    public void inflate(int x, int y) {
        setX(getX() - x);
        setY(getY() - y);
        setWidth(getWidth() + (2 * x));
        setHeight(getHeight() + (2 * y));
    }

    public void inflate(Size2 size) {
        inflate(size.getWidth(), size.getHeight());
    }

    public void intersectWith(Rectangle2 rect) {
        // When there is no overlap, all four fields become zero.
        Rectangle2 intersect = intersect(rect, this);
        setX(intersect.getX());
        setY(intersect.getY());
        setWidth(intersect.getWidth());
        setHeight(intersect.getHeight());
    }

    public boolean intersectsWith(Rectangle2 rect) {
        // Uses strict comparisons, so rectangles that only share an edge do not count as
        // intersecting, even though intersect returns a zero-size result for them.
        return rect.getX() < getX() + getWidth() && getX() < rect.getX() + rect.getWidth() && rect.getY() < getY() + getHeight() && getY() < rect.getY() + rect.getHeight();
    }

    public void offset(Point2 point) {
        offset(point.getX(), point.getY());
    }

    public void offset(int x, int y) {
        setX(getX() + x);
        setY(getY() + y);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Rectangle2)) {
            return false;
        }
        Rectangle2 other = (Rectangle2) obj;
        return other.getX() == getX() && other.getY() == getY() && other.getWidth() == getWidth() && other.getHeight() == getHeight();
    }

    @Override
    public int hashCode() {
        // Shifts y, width and height by different bit counts before the XOR, so equal values in
        // different fields do not cancel. Rectangles that are equal have all four fields equal, so
        // they hash alike.
        return getX() ^ ((getY() << 13) | (getY() >> 19)) ^ ((getWidth() << 26) | (getWidth() >> 6)) ^ ((getHeight() << 7) | (getHeight() >> 25));
    }

    @Override
    public String toString() {
        return StringHelper.formatWith(CultureInfo.getCurrentCulture(), FORMAT, new Object[]{Integer.valueOf(this.x), Integer.valueOf(this.y), Integer.valueOf(this.width), Integer.valueOf(this.height)});
    }

    public void copyTo(Rectangle2 target) {
        target.height = this.height;
        target.width = this.width;
        target.x = this.x;
        target.y = this.y;
    }

    public Rectangle2 copy() {
        Rectangle2 result = new Rectangle2();
        copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return copy();
    }

    public static boolean valuesEqual(Rectangle2 first, Rectangle2 second) {
        return first.equals(second);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object obj) {
        // Throws ClassCastException when obj is not a Rectangle2.
        copyTo((Rectangle2) obj);
    }
}
