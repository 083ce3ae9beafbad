/*
 * Holds a mutable integer rectangle backed by a java.awt.Rectangle, with the same edge,
 * containment, intersection, union, inflation and offset operations as the float rectangle. It
 * also offers three ways to convert from a FloatRectangle: ceiling, rounding or truncating each
 * field separately. Right and bottom are derived from x plus width and y plus height. Static
 * operations return new rectangles, while intersectWith, inflate and offset mutate in place. The
 * Rectangle passed to the one-argument constructor is stored as is, and getBounds and toRectangle
 * return that same object.
 */
package com.belvovio.metadata.internal.c.a.n.internal.drawing;

import com.belvovio.metadata.internal.arrays2.MathUtils;
import com.belvovio.metadata.internal.arrays2.ObjectUtils;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.c.a.n.internal.types.CloneableObject;

import java.awt.Rectangle;

public class IntRectangle extends CloneableObject {
    /**
     * The live backing rectangle. Any caller holding it through getBounds, toRectangle or the
     * constructor shares its changes.
     */
    private Rectangle bounds = new Rectangle();
    /**
     * A shared instance returned by intersect when the inputs do not touch.
     */
    public static IntRectangle EMPTY = new IntRectangle();

    public IntRectangle() {
    }

    public IntRectangle(Rectangle bounds) {
        // Stores the caller's Rectangle without copying, so later edits on either side are seen by
        // both.
        this.bounds = bounds;
    }

    public Rectangle getBounds() {
        return this.bounds;
    }

    public static IntRectangle ceilingFrom(FloatRectangle rectangle) {
        // Each field is rounded up on its own, so the right edge is not ceil(right). For example,
        // (0.2,1.5,2.1,3.0) becomes (1,2,3,3), giving right 4 while ceil of 2.3 is 3.
        return new IntRectangle((int) Math.ceil(rectangle.getX()), (int) Math.ceil(rectangle.getY()), (int) Math.ceil(rectangle.getWidth()), (int) Math.ceil(rectangle.getHeight()));
    }

    public static IntRectangle fromLTRB(int left, int top, int right, int bottom) {
        return new IntRectangle(left, top, right - left, bottom - top);
    }

    public static IntRectangle inflatedCopy(IntRectangle rectangle, int x, int y) {
        // Location and size are copied into a new rectangle first, so inflating it leaves the
        // input unchanged.
        IntRectangle result = new IntRectangle(rectangle.getLocation().copy(), rectangle.getSize().copy());
        result.inflate(x, y);
        return result;
    }

    public void inflate(int x, int y) {
        inflate(new IntSize(x, y));
    }

    /**
     * Moves the origin back by the given amounts and adds twice each amount to the size. For
     * example, (10,10,5,5) inflated by 2 and 1 becomes (8,9,9,7).
     */
    public void inflate(IntSize size) {
        this.bounds.x -= size.getWidth();
        this.bounds.y -= size.getHeight();
        setWidth(getWidth() + (size.getWidth() * 2));
        setHeight(getHeight() + (size.getHeight() * 2));
    }

    public static IntRectangle intersect(IntRectangle a, IntRectangle b) {
        // Edge contact counts as overlap, so (0,0,2,2) and (2,0,2,2) give (2,0,0,2). Only
        // rectangles separated by a gap return EMPTY.
        if (!a.overlapsOrTouches(b.copy())) {
            return EMPTY;
        }
        return fromLTRB(Math.max(a.getLeft(), b.getLeft()), Math.max(a.getTop(), b.getTop()), Math.min(a.getRight(), b.getRight()), Math.min(a.getBottom(), b.getBottom()));
    }

    public void intersectWith(IntRectangle rectangle) {
        intersect(copy(), rectangle.copy()).copyTo(this);
    }

    public static IntRectangle roundedFrom(FloatRectangle rectangle) {
        // Rounds each field independently through MathUtils.round before casting to int.
        return new IntRectangle((int) MathUtils.round(rectangle.getX()), (int) MathUtils.round(rectangle.getY()), (int) MathUtils.round(rectangle.getWidth()), (int) MathUtils.round(rectangle.getHeight()));
    }

    public static IntRectangle truncatedFrom(FloatRectangle rectangle) {
        // The int cast truncates toward zero, so -1.7 becomes -1 and 2.9 becomes 2.
        return new IntRectangle((int) rectangle.getX(), (int) rectangle.getY(), (int) rectangle.getWidth(), (int) rectangle.getHeight());
    }

    public static IntRectangle union(IntRectangle a, IntRectangle b) {
        return fromLTRB(Math.min(a.getLeft(), b.getLeft()), Math.min(a.getTop(), b.getTop()), Math.max(a.getRight(), b.getRight()), Math.max(a.getBottom(), b.getBottom()));
    }

    public static boolean equalsBounds(IntRectangle a, IntRectangle b) {
        // Compares location and size as value pairs, which amounts to all four fields being equal.
        return IntPoint.matches(a.getLocation(), b.getLocation()) && IntSize.valueEquals(a.getSize(), b.getSize());
    }

    public static boolean differsFrom(IntRectangle a, IntRectangle b) {
        return !IntPoint.matches(a.getLocation(), b.getLocation()) || !IntSize.valueEquals(a.getSize(), b.getSize());
    }

    public IntRectangle(IntPoint location, IntSize size) {
        this.bounds = new Rectangle(location.getX(), location.getY(), size.getWidth(), size.getHeight());
    }

    public IntRectangle(int x, int y, int width, int height) {
        this.bounds = new Rectangle(x, y, width, height);
    }

    public int getBottom() {
        return getY() + getHeight();
    }

    public int getHeight() {
        return this.bounds.height;
    }

    public void setHeight(int value) {
        this.bounds.height = value;
    }

    public boolean isEmpty() {
        // True only when all four fields are zero. This is stricter than FloatRectangle.isEmpty,
        // so a rectangle such as (5,5,0,0) is not empty here.
        return getX() == 0 && getY() == 0 && getWidth() == 0 && getHeight() == 0;
    }

    public int getLeft() {
        return getX();
    }

    public IntPoint getLocation() {
        return new IntPoint(getX(), getY());
    }

    public void setLocation(IntPoint location) {
        this.bounds.x = location.getX();
        this.bounds.y = location.getY();
    }

    public int getRight() {
        return getX() + getWidth();
    }

    public IntSize getSize() {
        return new IntSize(getWidth(), getHeight());
    }

    public void setSize(IntSize value) {
        setWidth(value.getWidth());
        setHeight(value.getHeight());
    }

    public int getTop() {
        return getY();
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
        // Uses half-open bounds: points on the right or bottom edge fall outside.
        return x >= getLeft() && x < getRight() && y >= getTop() && y < getBottom();
    }

    public boolean contains(IntPoint point) {
        return contains(point.getX(), point.getY());
    }

    public boolean containsRect(IntRectangle rectangle) {
        // Contained means the intersection equals the other rectangle. For example, this
        // (0,0,10,10) and other (2,2,3,3) intersect to (2,2,3,3), so the result is true.
        return areEqual(rectangle, intersect(copy(), rectangle.copy()));
    }

    @Override
    public int hashCode() {
        // For example, (1,2,3,4) hashes to (4+3) ^ (1+2), which is 7 ^ 3 = 4.
        return (getHeight() + getWidth()) ^ (getX() + getY());
    }

    public boolean intersects(IntRectangle rectangle) {
        // A strict test, so shared edges do not count. The private overlapsOrTouches below uses
        // inclusive comparisons and is what intersect relies on.
        return getLeft() < rectangle.getRight() && getRight() > rectangle.getLeft() && getTop() < rectangle.getBottom() && getBottom() > rectangle.getTop();
    }

    private boolean overlapsOrTouches(IntRectangle rectangle) {
        return getLeft() <= rectangle.getRight() && getRight() >= rectangle.getLeft() && getTop() <= rectangle.getBottom() && getBottom() >= rectangle.getTop();
    }

    public void offset(int x, int y) {
        this.bounds.x += x;
        this.bounds.y += y;
    }

    public void offset(IntPoint point) {
        this.bounds.x += point.getX();
        this.bounds.y += point.getY();
    }

    @Override
    public String toString() {
        return StringUtils.format("{{X={0},Y={1},Width={2},Height={3}}}", Integer.valueOf(getX()), Integer.valueOf(getY()), Integer.valueOf(getWidth()), Integer.valueOf(getHeight()));
    }

    public void copyTo(IntRectangle target) {
        target.setX(getX());
        target.setY(getY());
        target.setWidth(getWidth());
        target.setHeight(getHeight());
    }

    public IntRectangle copy() {
        IntRectangle result = new IntRectangle();
        copyTo(result);
        return result;
    }

    @Override 
    public Object clone() {
        return copy();
    }

    private boolean hasSameBounds(IntRectangle other) {
        return other.getX() == getX() && other.getY() == getY() && other.getWidth() == getWidth() && other.getHeight() == getHeight();
    }

    @Override 
    public boolean equals(Object obj) {
        // When Java assertions are enabled, a null argument raises AssertionError here before the
        // explicit null check.
        assert obj != null;
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof IntRectangle)) {
            return false;
        }
        return hasSameBounds((IntRectangle) obj);
    }

    public static boolean areEqual(IntRectangle a, IntRectangle b) {
        return a.equals(b);
    }

    public static IntRectangle fromRectangle(Rectangle rectangle) {
        // A null input gives a new zero rectangle. A non-null one is wrapped without copying.
        if (rectangle == null) {
            return new IntRectangle();
        }
        return new IntRectangle(rectangle);
    }

    public static Rectangle toRectangle(IntRectangle rect) {
        if (rect == null) {
            return null;
        }
        // Returns the backing Rectangle itself, not a copy.
        return rect.bounds;
    }

    @Override 
    public Object Clone() {
        return copy();
    }

    @Override 
    public void CloneTo(Object dest) {
        // The target is cast to IntRectangle, so any other type throws ClassCastException.
        copyTo((IntRectangle) dest);
    }
}
