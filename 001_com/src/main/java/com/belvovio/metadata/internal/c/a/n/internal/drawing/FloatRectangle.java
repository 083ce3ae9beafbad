/*
 * Holds a mutable floating point rectangle backed by a Rectangle2D.Float and supplies the geometry
 * drawing code needs: edges, containment, intersection, union, inflation and offset. Right and
 * bottom are not stored but derived as x plus width and y plus height, so moving x also moves the
 * right edge. The static operations intersect and union build new rectangles through fromLTRB. By
 * contrast, intersectWith, inflate and offset change the instance in place. All copying goes
 * through copyTo, which copy, clone, Clone and CloneTo reuse.
 */
package com.belvovio.metadata.internal.c.a.n.internal.drawing;

import com.belvovio.metadata.internal.arrays2.FloatCompare;
import com.belvovio.metadata.internal.arrays2.ObjectUtils;
import com.belvovio.metadata.internal.c.a.n.internal.types.CloneableObject;

import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;

public class FloatRectangle extends CloneableObject {
    /**
     * The live backing rectangle. getBounds and toRectangle2D hand out this same object, so edits
     * made through it change this rectangle.
     */
    private Rectangle2D.Float bounds = new Rectangle2D.Float();
    /**
     * A shared instance that intersect returns whenever its inputs do not touch. A result from
     * intersect may therefore be this very object rather than a new one.
     */
    public static FloatRectangle EMPTY = new FloatRectangle();

    public FloatRectangle() {
    }

    Rectangle2D.Float getBounds() {
        return this.bounds;
    }

    /**
     * Converts edges to size. For example, left 1, top 2, right 4, bottom 6 gives x 1, y 2, width
     * 3, height 4.
     */
    public static FloatRectangle fromLTRB(float left, float top, float right, float bottom) {
        return new FloatRectangle(left, top, right - left, bottom - top);
    }

    public static FloatRectangle inflatedCopy(FloatRectangle rectangle, float x, float y) {
        FloatRectangle result = new FloatRectangle(rectangle.getX(), rectangle.getY(), rectangle.getWidth(), rectangle.getHeight());
        result.inflate(x, y);
        return result;
    }

    public void inflate(float x, float y) {
        inflate(new SizeF2(x, y));
    }

    /**
     * Grows the rectangle by the given amount on every side. For example, (10,10,5,5) inflated by
     * 2 and 1 becomes (8,9,9,7). Negative amounts shrink it instead.
     */
    public void inflate(SizeF2 size) {
        this.bounds.x -= size.getWidth();
        this.bounds.y -= size.getHeight();
        this.bounds.width += size.getWidth() * 2.0f;
        this.bounds.height += size.getHeight() * 2.0f;
    }

    public static FloatRectangle intersect(FloatRectangle a, FloatRectangle b) {
        // Rectangles that only share an edge count as overlapping. For example, (0,0,2,2) and
        // (2,0,2,2) produce (2,0,0,2), a zero-width result rather than EMPTY.
        if (!a.overlapsOrTouches(b.copy())) {
            return EMPTY;
        }
        return fromLTRB(Math.max(a.getLeft(), b.getLeft()), Math.max(a.getTop(), b.getTop()), Math.min(a.getRight(), b.getRight()), Math.min(a.getBottom(), b.getBottom()));
    }

    public void intersectWith(FloatRectangle rectangle) {
        // Both inputs are copied before intersecting. The result is then written back into this
        // rectangle's own bounds.
        intersect(copy(), rectangle.copy()).copyTo(this);
    }

    public static FloatRectangle union(FloatRectangle a, FloatRectangle b) {
        // Empty inputs are not skipped. A union with a zero-sized rectangle at the origin
        // therefore stretches the result out to 0,0.
        return fromLTRB(Math.min(a.getLeft(), b.getLeft()), Math.min(a.getTop(), b.getTop()), Math.max(a.getRight(), b.getRight()), Math.max(a.getBottom(), b.getBottom()));
    }

    public static boolean equalsBounds(FloatRectangle a, FloatRectangle b) {
        // Uses exact float equality, so values differing only by rounding compare unequal. A NaN
        // field also makes the rectangles unequal.
        return a.getX() == b.getX() && a.getY() == b.getY() && a.getWidth() == b.getWidth() && a.getHeight() == b.getHeight();
    }

    public static boolean differsFrom(FloatRectangle a, FloatRectangle b) {
        return a.getX() != b.getX() || a.getY() != b.getY() || a.getWidth() != b.getWidth() || a.getHeight() != b.getHeight();
    }

    public static FloatRectangle fromRectangle(IntRectangle rectangle) {
        return new FloatRectangle(rectangle.getX(), rectangle.getY(), rectangle.getWidth(), rectangle.getHeight());
    }

    public FloatRectangle(PointF2 location, SizeF2 size) {
        this.bounds = new Rectangle2D.Float(location.getX(), location.getY(), size.getWidth(), size.getHeight());
    }

    public FloatRectangle(float x, float y, float width, float height) {
        this.bounds = new Rectangle2D.Float(x, y, width, height);
    }

    public FloatRectangle(RectangularShape rectangle) {
        this.bounds = new Rectangle2D.Float((float) rectangle.getX(), (float) rectangle.getY(), (float) rectangle.getWidth(), (float) rectangle.getHeight());
    }

    public float getBottom() {
        return getY() + getHeight();
    }

    public float getHeight() {
        return this.bounds.height;
    }

    public void setHeight(float value) {
        this.bounds.height = value;
    }

    /**
     * Any width or height of zero or less counts as empty. This includes the zero-width results
     * intersect gives for touching rectangles.
     */
    public boolean isEmpty() {
        return getWidth() <= 0.0f || getHeight() <= 0.0f;
    }

    public float getLeft() {
        return getX();
    }

    public PointF2 getLocation() {
        return new PointF2(getX(), getY());
    }

    public void setLocation(PointF2 value) {
        setX(value.getX());
        setY(value.getY());
    }

    public float getRight() {
        return getX() + getWidth();
    }

    public SizeF2 getSize() {
        return new SizeF2(getWidth(), getHeight());
    }

    public void setSize(SizeF2 size) {
        setWidth(size.getWidth());
        setHeight(size.getHeight());
    }

    public float getTop() {
        return getY();
    }

    public float getWidth() {
        return this.bounds.width;
    }

    public void setWidth(float value) {
        this.bounds.width = value;
    }

    public float getX() {
        return this.bounds.x;
    }

    public void setX(float value) {
        this.bounds.x = value;
    }

    public float getY() {
        return this.bounds.y;
    }

    public void setY(float value) {
        this.bounds.y = value;
    }

    public boolean contains(float x, float y) {
        // Uses half-open bounds. A point on the left or top edge is inside, but a point on the
        // right or bottom edge is not.
        return x >= getLeft() && x < getRight() && y >= getTop() && y < getBottom();
    }

    public boolean contains(PointF2 point) {
        return contains(point.getX(), point.getY());
    }

    public boolean containsRect(FloatRectangle rectangle) {
        // Unlike contains, this test is inclusive, so a rectangle equal to this one counts as
        // contained.
        return getX() <= rectangle.getX() && rectangle.getRight() <= getRight() && getY() <= rectangle.getY() && rectangle.getBottom() <= getBottom();
    }

    @Override
    public int hashCode() {
        // Sums the four fields and truncates the total toward zero. For example, (0.4,0.4,0,0)
        // hashes to 0, the same as the empty rectangle. Equal rectangles always get equal hashes.
        return (int) (getX() + getY() + getWidth() + getHeight());
    }

    public boolean intersects(FloatRectangle rectangle) {
        // A strict test: rectangles that merely share an edge do not intersect here, whereas
        // overlapsOrTouches accepts them.
        return !(getLeft() >= rectangle.getRight()) && !(getRight() <= rectangle.getLeft()) && !(getTop() >= rectangle.getBottom()) && !(getBottom() <= rectangle.getTop());
    }

    public boolean overlapsOrTouches(FloatRectangle rectangle) {
        return !(getLeft() > rectangle.getRight()) && !(getRight() < rectangle.getLeft()) && !(getTop() > rectangle.getBottom()) && !(getBottom() < rectangle.getTop());
    }

    public void offset(float x, float y) {
        setX(getX() + x);
        setY(getY() + y);
    }

    public void offset(PointF2 point) {
        offset(point.getX(), point.getY());
    }

    private static String formatFloat(float value) {
        return FloatCompare.format(value);
    }

    @Override
    public String toString() {
        return "{X=" + formatFloat(getX()) + ",Y=" + formatFloat(getY()) + ",Width=" + formatFloat(getWidth()) + ",Height=" + formatFloat(getHeight()) + "}";
    }

    public void copyTo(FloatRectangle target) {
        target.setX(getX());
        target.setY(getY());
        target.setWidth(getWidth());
        target.setHeight(getHeight());
    }

    public FloatRectangle copy() {
        FloatRectangle result = new FloatRectangle();
        copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean hasSameBounds(FloatRectangle other) {
        return other.getX() == getX() && other.getY() == getY() && other.getWidth() == getWidth() && other.getHeight() == getHeight();
    }

    @Override
    public boolean equals(Object obj) {
        // When Java assertions are enabled, a null argument fails here with AssertionError before
        // the null check below is reached.
        assert obj != null;
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof FloatRectangle)) {
            return false;
        }
        return hasSameBounds((FloatRectangle) obj);
    }

    public static boolean areEqual(FloatRectangle a, FloatRectangle b) {
        return a.equals(b);
    }

    public static FloatRectangle fromRectangle2D(Rectangle2D.Float rectangle) {
        // A null input gives a new zero rectangle, not null. The values are read through the
        // RectangularShape constructor, so the result does not share the input object.
        if (rectangle == null) {
            return new FloatRectangle();
        }
        return new FloatRectangle(rectangle);
    }

    public static Rectangle2D.Float toRectangle2D(FloatRectangle rect) {
        if (rect == null) {
            return null;
        }
        return rect.getBounds();
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object dest) {
        // The target is cast to FloatRectangle, so any other type throws ClassCastException.
        copyTo((FloatRectangle) dest);
    }
}
