/*
 * Mutable integer rectangle stored in a java.awt.Rectangle, with static helpers for intersection,
 * union, inflation and conversion from RectangleF2. Right and bottom are derived as x+width and
 * y+height, and contains treats them as exclusive. Copying goes through copyTo, which writes field
 * by field and refuses the shared Empty instance as a target. intersect returns a fresh copy of
 * Empty for disjoint inputs, so callers always get a mutable result. Clone and CloneTo satisfy
 * CloneableValue by delegating to copy and copyTo.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.brush;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.arrays.ObjectEquality;
import com.belvovio.metadata.internal.arrays.ApiMarker;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.annotations.PropertyAttribute;
import com.belvovio.metadata.internal.conversion2.CloneableValue;

import java.awt.Rectangle;

@ApiMarker
public class IntRectangle extends CloneableValue {
    /**
     * getRectangle, toRectangle and the Rectangle constructor share this object rather than
     * copying it, so edits made through either reference are seen by both.
     */
    private Rectangle bounds = new Rectangle();

    /**
     * Shared (0,0,0,0) instance; copyTo rejects it as a target, but the setters, inflate and
     * offset do not check for it.
     */
    public static IntRectangle Empty = new IntRectangle();

    public IntRectangle() {
    }

    public IntRectangle(Rectangle bounds) {
        this.bounds = bounds;
    }

    public Rectangle getRectangle() {
        return this.bounds;
    }

    /**
     * Each of the four values is rounded up on its own, e.g. (1.2, 0.5, 3.1, 2.0) becomes (2, 1,
     * 4, 2); the width is not recomputed from rounded edges.
     */
    public static IntRectangle fromFloatCeil(RectangleF2 rect) {
        return new IntRectangle((int) java.lang.Math.ceil(rect.getX()), (int) java.lang.Math.ceil(rect.getY()), (int) java.lang.Math.ceil(rect.getWidth()), (int) java.lang.Math.ceil(rect.getHeight()));
    }

    public static IntRectangle fromLTRB(int left, int top, int right, int bottom) {
        return new IntRectangle(left, top, right - left, bottom - top);
    }

    public static IntRectangle inflated(IntRectangle rect, int dx, int dy) {
        IntRectangle inflated = new IntRectangle(rect.getLocation().copy(), rect.getSize().copy());
        inflated.inflate(dx, dy);
        return inflated;
    }

    public void inflate(int dx, int dy) {
        this.inflate(new IntSize(dx, dy));
    }

    /**
     * Moves every edge outward by the given amount, so (10,10,20,20) inflated by (2,3) becomes
     * (8,7,24,26); negative amounts shrink it.
     */
    public void inflate(IntSize size) {
        this.bounds.x -= size.getWidth();
        this.bounds.y -= size.getHeight();
        this.setWidth(this.getWidth() + size.getWidth() * 2);
        this.setHeight(this.getHeight() + size.getHeight() * 2);
    }

    /**
     * Overlap is tested inclusively, so rectangles that only share an edge give a zero-size result
     * rather than Empty, e.g. (0,0,10,10) and (10,0,5,10) give (10,0,0,10).
     */
    public static IntRectangle intersect(IntRectangle a, IntRectangle b) {
        if (!a.overlapsInclusive(b.copy())) {
            return IntRectangle.Empty.copy();
        }
        return IntRectangle.fromLTRB(Math.max(a.getLeft(), b.getLeft()), Math.max(a.getTop(), b.getTop()), Math.min(a.getRight(), b.getRight()), Math.min(a.getBottom(), b.getBottom()));
    }

    public void intersectWith(IntRectangle rect) {
        // The result is copied into the existing bounds object, so references from getRectangle
        // stay current; called on Empty itself it throws, because copyTo refuses that target.
        IntRectangle.intersect(this.copy(), rect.copy()).copyTo(this);
    }

    public static IntRectangle fromFloatRound(RectangleF2 rect) {
        return new IntRectangle((int) MathUtils.round(rect.getX()), (int) MathUtils.round(rect.getY()), (int) MathUtils.round(rect.getWidth()), (int) MathUtils.round(rect.getHeight()));
    }

    public static IntRectangle fromFloatFloor(RectangleF2 rect) {
        // The int cast truncates toward zero, so -1.7 becomes -1 rather than -2.
        return new IntRectangle((int) rect.getX(), (int) rect.getY(), (int) rect.getWidth(), (int) rect.getHeight());
    }

    public static IntRectangle union(IntRectangle a, IntRectangle b) {
        // Bounding box of both with no special case for empty inputs: the union of (0,0,0,0) and
        // (5,5,2,2) is (0,0,7,7).
        return IntRectangle.fromLTRB(Math.min(a.getLeft(), b.getLeft()), Math.min(a.getTop(), b.getTop()), Math.max(a.getRight(), b.getRight()), Math.max(a.getBottom(), b.getBottom()));
    }

    public static boolean isSameBounds(IntRectangle a, IntRectangle b) {
        return IntPoint.isSame(a.getLocation(), b.getLocation()) && IntSize.isSame(a.getSize(), b.getSize());
    }

    public static boolean isNotSameBounds(IntRectangle a, IntRectangle b) {
        return !IntPoint.isSame(a.getLocation(), b.getLocation()) || !IntSize.isSame(a.getSize(), b.getSize());
    }

    public IntRectangle(IntPoint location, IntSize size) {
        this.bounds = new Rectangle(location.getX(), location.getY(), size.getWidth(), size.getHeight());
    }

    public IntRectangle(int x, int y, int width, int height) {
        this.bounds = new Rectangle(x, y, width, height);
    }

    @PropertyAttribute(enabled = false)
    public int getBottom() {
        return this.getY() + this.getHeight();
    }

    public int getHeight() {
        return this.bounds.height;
    }

    public void setHeight(int value) {
        this.bounds.height = value;
    }

    @PropertyAttribute(enabled = false)
    public boolean isEmpty() {
        // True only for the all-zero rectangle; (5,5,0,0) is not empty by this test.
        return this.getX() == 0 && this.getY() == 0 && this.getWidth() == 0 && this.getHeight() == 0;
    }

    @PropertyAttribute(enabled = false)
    public int getLeft() {
        return this.getX();
    }

    @PropertyAttribute(enabled = false)
    public IntPoint getLocation() {
        return new IntPoint(this.getX(), this.getY());
    }

    @PropertyAttribute(enabled = false)
    public void setLocation(IntPoint value) {
        this.bounds.x = value.getX();
        this.bounds.y = value.getY();
    }

    @PropertyAttribute(enabled = false)
    public int getRight() {
        return this.getX() + this.getWidth();
    }

    @PropertyAttribute(enabled = false)
    public IntSize getSize() {
        return new IntSize(this.getWidth(), this.getHeight());
    }

    @PropertyAttribute(enabled = false)
    public void setSize(IntSize value) {
        this.setWidth(value.getWidth());
        this.setHeight(value.getHeight());
    }

    @PropertyAttribute(enabled = false)
    public int getTop() {
        return this.getY();
    }

    public int getWidth() {
        return this.bounds.width;
    }

    public void setWidth(int value) {
        this.bounds.width = value;
    }

    public int getX() {
        return this.bounds.x;
    }

    public void setX(int value) {
        this.bounds.x = value;
    }

    public int getY() {
        return this.bounds.y;
    }

    public void setY(int value) {
        this.bounds.y = value;
    }

    public boolean contains(int x, int y) {
        // Half-open: (0,0,10,10) contains (0,0) and (9,9) but not (10,10).
        return x >= this.getLeft() && x < this.getRight() && y >= this.getTop() && y < this.getBottom();
    }

    public boolean contains(IntPoint pt) {
        return this.contains(pt.getX(), pt.getY());
    }

    public boolean containsRect(IntRectangle rect) {
        // True when intersecting with rect leaves rect unchanged, e.g. (0,0,10,10) contains
        // (2,2,3,3); a rect outside this one yields (0,0,0,0), which differs unless rect itself is
        // all zero.
        return IntRectangle.areEqual(rect, IntRectangle.intersect(this.copy(), rect.copy()));
    }

    @Override
    public int hashCode() {
        // The + operator binds tighter than ^, so this is (height + width) ^ (x + y); (1,2,3,4)
        // gives 7 ^ 3 = 4.
        return this.getHeight() + this.getWidth() ^ this.getX() + this.getY();
    }

    public boolean intersects(IntRectangle rect) {
        // Strict comparisons, so rectangles that only share an edge do not intersect here.
        return this.getLeft() < rect.getRight() && this.getRight() > rect.getLeft() && this.getTop() < rect.getBottom() && this.getBottom() > rect.getTop();
    }

    /**
     * Uses <= and >= so that edge contact counts; intersect relies on this and then produces a
     * zero width or height.
     */
    private boolean overlapsInclusive(IntRectangle rect) {
        return this.getLeft() <= rect.getRight() && this.getRight() >= rect.getLeft() && this.getTop() <= rect.getBottom() && this.getBottom() >= rect.getTop();
    }

    public void offset(int dx, int dy) {
        this.bounds.x += dx;
        this.bounds.y += dy;
    }

    public void offset(IntPoint pos) {
        this.bounds.x += pos.getX();
        this.bounds.y += pos.getY();
    }

    @Override
    public String toString() {
        return StringHelper.format("{{X={0},Y={1},Width={2},Height={3}}}", this.getX(), this.getY(), this.getWidth(), this.getHeight());
    }

    public void copyTo(IntRectangle target) {
        // Only identity is checked, so a separate (0,0,0,0) rectangle is accepted as a target.
        if (target == IntRectangle.Empty) {
            throw new InvalidOperationException("Cannot clone into read-only value");
        }

        target.setX(this.getX());
        target.setY(this.getY());
        target.setWidth(this.getWidth());
        target.setHeight(this.getHeight());
    }

    public IntRectangle copy() {
        IntRectangle target = new IntRectangle();
        this.copyTo(target);
        return target;
    }

    private boolean hasSameFields(IntRectangle obj) {
        return obj.getX() == this.getX() && obj.getY() == this.getY() && obj.getWidth() == this.getWidth() && obj.getHeight() == this.getHeight();
    }

    @Override
    public boolean equals(Object obj) {
        // With assertions enabled a null argument fails here with AssertionError; otherwise the
        // next check returns false.
        assert obj != null;

        if (ObjectEquality.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectEquality.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof IntRectangle)) {
            return false;
        }
        return this.hasSameFields((IntRectangle) obj);
    }

    public static boolean areEqual(IntRectangle a, IntRectangle b) {
        return a.equals(b);
    }

    public static IntRectangle fromRectangle(Rectangle rectangle) {
        // A null rectangle maps to a new (0,0,0,0) rectangle, while toRectangle maps null back to
        // null.
        if (rectangle == null) {
            return new IntRectangle();
        }
        return new IntRectangle(rectangle);
    }

    public static Rectangle toRectangle(IntRectangle intRect) {
        if (intRect == null) {
            return null;
        }
        return intRect.bounds;
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object target) {
        // Throws ClassCastException if target is not an IntRectangle.
        this.copyTo((IntRectangle) target);
    }
}
