/*
 * Float counterpart of Rectangle2, with the same corner-plus-size layout, the same in-place edits
 * and static helpers, and the same half-open containment. It differs in three ways. Empty results
 * from getEmpty and a disjoint intersect are never one instance shared between callers. isEmpty
 * tests for a non-positive width or height rather than all-zero fields. hashCode drops the
 * fraction of each float before mixing. fromRectangle converts the integer form to float, and
 * Rectangle2.round, truncate and ceiling convert back.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.annotations.ApiAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.CloneableBase;

@ApiAttribute
public class RectangleF2 extends CloneableBase {
    /**
     * Empty template; getEmpty() and intersect() (when there is no overlap) return copies of it.
     */
    private static final RectangleF2 EMPTY = new RectangleF2();
    private float height;
    private float width;
    private float x;
    private float y;

    public RectangleF2() {
    }

    public RectangleF2(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public RectangleF2(PointF2 location, SizeF2 size) {
        this.x = location.getX();
        this.y = location.getY();
        this.width = size.getWidth();
        this.height = size.getHeight();
    }

    public static RectangleF2 getEmpty() {
        return EMPTY.copy();
    }

    public PointF2 getLocation() {
        return new PointF2(getX(), getY());
    }

    public void setLocation(PointF2 point) {
        setX(point.getX());
        setY(point.getY());
    }

    public SizeF2 getSize() {
        return new SizeF2(getWidth(), getHeight());
    }

    public void setSize(SizeF2 size) {
        setWidth(size.getWidth());
        setHeight(size.getHeight());
    }

    public float getX() {
        return this.x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return this.y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getWidth() {
        return this.width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return this.height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getLeft() {
        return getX();
    }

    /**
     * Keeps the right edge fixed. Example: x 1.5, width 4 (right 5.5), setLeft(2) gives width 3.5.
     */
    public void setLeft(float x) {
        float f = x - this.x;
        this.x = x;
        this.width -= f;
    }

    public float getTop() {
        return getY();
    }

    /**
     * Vertical form of setLeft, so the bottom edge stays fixed.
     */
    public void setTop(float y) {
        float f = y - this.y;
        this.y = y;
        this.height -= f;
    }

    public float getRight() {
        return getX() + getWidth();
    }

    /**
     * Only width moves, while x stays put.
     */
    public void setRight(float right) {
        float delta = right - getRight();
        this.width += delta;
    }

    public float getBottom() {
        return getY() + getHeight();
    }

    public void setBottom(float bottom) {
        float delta = bottom - getBottom();
        this.height += delta;
    }

    /**
     * Empty when width or height is zero or below, whatever the position, so (5, 5, 0, 3) is
     * empty.
     */
    public boolean isEmpty() {
        if (getWidth() > 0.0f) {
            return getHeight() <= 0.0f;
        }
        return true;
    }

    /**
     * Example: y 3, height -5 becomes y -2, height 5. A zero size is left unchanged.
     */
    public void normalize() {
        if (this.width < 0.0f) {
            this.x += this.width;
            this.width = -this.width;
        }
        if (this.height < 0.0f) {
            this.y += this.height;
            this.height = -this.height;
        }
    }

    public static RectangleF2 fromPoints(PointF2 first, PointF2 second) {
        float left = MathUtils.min(first.getX(), second.getX());
        float right = MathUtils.max(first.getX(), second.getX());
        float top = MathUtils.min(first.getY(), second.getY());
        return fromLTRB(left, top, right, MathUtils.max(first.getY(), second.getY()));
    }

    /**
     * Converting int to float is exact up to a magnitude of 2^24; larger coordinates round to the
     * nearest float.
     */
    public static RectangleF2 fromRectangle(Rectangle2 rect) {
        return new RectangleF2((float) rect.getX(), (float) rect.getY(), (float) rect.getWidth(), (float) rect.getHeight());
    }

    public static RectangleF2 fromLTRB(float left, float top, float right, float bottom) {
        return new RectangleF2(left, top, right - left, bottom - top);
    }

    public static RectangleF2 inflated(RectangleF2 rect, float x, float y) {
        RectangleF2 copy = rect.copy();
        copy.inflate(x, y);
        return copy;
    }

    /**
     * Zero-width overlap is kept as a degenerate rectangle; only true disjointness returns an empty copy.
     * NaN coordinates fail both tests and also return an empty copy.
     */
    public static RectangleF2 intersect(RectangleF2 first, RectangleF2 second) {
        float left = MathUtils.max(first.getX(), second.getX());
        float right = MathUtils.min(first.getX() + first.getWidth(), second.getX() + second.getWidth());
        float top = MathUtils.max(first.getY(), second.getY());
        float bottom = MathUtils.min(first.getY() + first.getHeight(), second.getY() + second.getHeight());
        return (right >= left && bottom >= top) ? new RectangleF2(left, top, right - left, bottom - top) : EMPTY.copy();
    }

    public static RectangleF2 union(RectangleF2 first, RectangleF2 second) {
        float left = MathUtils.min(first.getX(), second.getX());
        // Example: (0,0,2,2) and (5,5,1,1) give (0,0,6,6).
        float right = MathUtils.max(first.getX() + first.getWidth(), second.getX() + second.getWidth());
        float top = MathUtils.min(first.getY(), second.getY());
        return new RectangleF2(left, top, right - left, MathUtils.max(first.getY() + first.getHeight(), second.getY() + second.getHeight()) - top);
    }

    /**
     * Uses float ==, so 0.0 and -0.0 compare equal, and a NaN field makes a rectangle unequal to
     * every rectangle, itself included; equals behaves the same way.
     */
    public static boolean areEqual(RectangleF2 first, RectangleF2 second) {
        return first.getX() == second.getX() && first.getY() == second.getY() && first.getWidth() == second.getWidth() && first.getHeight() == second.getHeight();
    }

    public static boolean areNotEqual(RectangleF2 first, RectangleF2 second) {
        return !areEqual(first, second);
    }

    public boolean contains(float x, float y) {
        // Half-open test, the same as Rectangle2.contains.
        return getX() <= x && x < getX() + getWidth() && getY() <= y && y < getY() + getHeight();
    }

    public boolean contains(PointF2 point) {
        return contains(point.getX(), point.getY());
    }

    public boolean containsRectangle(RectangleF2 rect) {
        return getX() <= rect.getX() && rect.getX() + rect.getWidth() <= getX() + getWidth() && getY() <= rect.getY() && rect.getY() + rect.getHeight() <= getY() + getHeight();
    }

    public void inflate(float x, float y) {
        setX(getX() - x);
        setY(getY() - y);
        // Each side moves out by x, so width grows by 2x. For example, x 1, width 2 with
        // inflate(0.5, 0) gives x 0.5, width 3.
        setWidth(getWidth() + (2.0f * x));
        setHeight(getHeight() + (2.0f * y));
    }

    public void inflate(SizeF2 size) {
        inflate(size.getWidth(), size.getHeight());
    }

    public void intersectWith(RectangleF2 rect) {
        // Argument order matches Rectangle2.intersectWith. When there is no overlap, all four
        // fields become zero, because EMPTY is all zero.
        RectangleF2 intersect = intersect(rect, this);
        setX(intersect.getX());
        setY(intersect.getY());
        setWidth(intersect.getWidth());
        setHeight(intersect.getHeight());
    }

    public boolean intersectsWith(RectangleF2 rect) {
        // Uses strict comparisons, so rectangles that only touch do not intersect here.
        return rect.getX() < getX() + getWidth() && getX() < rect.getX() + rect.getWidth() && rect.getY() < getY() + getHeight() && getY() < rect.getY() + rect.getHeight();
    }

    public void offset(PointF2 point) {
        offset(point.getX(), point.getY());
    }

    public void offset(float x, float y) {
        setX(getX() + x);
        setY(getY() + y);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof RectangleF2)) {
            return false;
        }
        RectangleF2 other = (RectangleF2) obj;
        return other.getX() == getX() && other.getY() == getY() && other.getWidth() == getWidth() && other.getHeight() == getHeight();
    }

    @Override
    public int hashCode() {
        // Each float is cast to long, which drops its fraction, so widths 1.2 and 1.7 hash alike.
        // This stays consistent with equals, because equal floats, including 0.0 and -0.0, give
        // the same long. The mixed long is cut to its low 32 bits.
        return (int) (((long) getX()) ^ ((((long) getY()) << 13) | (((long) getY()) >> 19)) ^ ((((long) getWidth()) << 26) | (((long) getWidth()) >> 6)) ^ ((((long) getHeight()) << 7) | (((long) getHeight()) >> 25)));
    }

    @Override
    public String toString() {
        // Reuses the Rectangle2 format, filled with the float values under the current culture.
        return StringHelper.formatWith(CultureInfo.getCurrentCulture(), Rectangle2.FORMAT, new Object[]{Float.valueOf(this.x), Float.valueOf(this.y), Float.valueOf(this.width), Float.valueOf(this.height)});
    }

    public void copyTo(RectangleF2 target) {
        target.height = this.height;
        target.width = this.width;
        target.x = this.x;
        target.y = this.y;
    }

    public RectangleF2 copy() {
        RectangleF2 result = new RectangleF2();
        copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return copy();
    }

    public static boolean valuesEqual(RectangleF2 first, RectangleF2 second) {
        return first.equals(second);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object obj) {
        // Throws ClassCastException when obj is not a RectangleF2.
        copyTo((RectangleF2) obj);
    }
}
