/*
 * Mutable single-precision rectangle that wraps a Rectangle2D.Float and mirrors IntRectangle with
 * float coordinates. Right and bottom are derived as x+width and y+height; contains is half-open,
 * intersects is strict and intersectsInclusive counts edge contact. intersect and union build new
 * instances through fromLTRB, while intersectWith writes its result back into the existing bounds
 * object. Unlike IntRectangle, isEmpty tests for non-positive width or height, and fromRectangle2D
 * copies the source values instead of sharing the source object.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.brush;

import com.belvovio.metadata.internal.arrays.ObjectEquality;
import com.belvovio.metadata.internal.arrays.ApiMarker;
import com.belvovio.metadata.internal.arrays.FloatFormatter;
import com.belvovio.metadata.internal.c.a.cd.internal.annotations.PropertyAttribute;
import com.belvovio.metadata.internal.conversion2.CloneableValue;

import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;

@ApiMarker
public class RectangleF2 extends CloneableValue {
    /**
     * The package-private getRectangle and toRectangle hand out this object directly, so changes
     * made through it alter the rectangle.
     */
    private Rectangle2D.Float bounds = new Rectangle2D.Float();

    /**
     * Shared mutable instance; copyTo has no guard, so copying into it changes Empty for every
     * user.
     */
    public static RectangleF2 Empty = new RectangleF2();

    public RectangleF2() {
    }

    Rectangle2D.Float getRectangle() {
        return this.bounds;
    }

    /**
     * Converts edges to a size without reordering them, so fromLTRB(5,0,2,1) gives (5,0,-3,1) with
     * a negative width.
     */
    public static RectangleF2 fromLTRB(float left, float top, float right, float bottom) {
        return new RectangleF2(left, top, right - left, bottom - top);
    }


    public static RectangleF2 inflated(RectangleF2 rect, float dx, float dy) {
        // Values are copied into a new rectangle, so the argument is left untouched.
        RectangleF2 inflated = new RectangleF2(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
        inflated.inflate(dx, dy);
        return inflated;
    }

    public void inflate(float dx, float dy) {
        this.inflate(new SizeF2(dx, dy));
    }

    /**
     * Moves every edge outward by the given amount: (1,1,4,4) inflated by (0.5,0.5) becomes
     * (0.5,0.5,5,5).
     */
    public void inflate(SizeF2 size) {
        this.bounds.x -= size.getWidth();
        this.bounds.y -= size.getHeight();
        this.bounds.width += size.getWidth() * 2;
        this.bounds.height += size.getHeight() * 2;
    }

    public static RectangleF2 intersect(RectangleF2 a, RectangleF2 b) {
        if (!a.intersectsInclusive(b.copy())) {
            // Returns a copy of the shared instance, as IntRectangle does.
            return RectangleF2.Empty.copy();
        }
        // The overlap of (0,0,4,4) and (2,1,4,4) is fromLTRB(2,1,4,4), which is (2,1,2,3).
        return RectangleF2.fromLTRB(Math.max(a.getLeft(), b.getLeft()), Math.max(a.getTop(), b.getTop()), Math.min(a.getRight(), b.getRight()), Math.min(a.getBottom(), b.getBottom()));
    }

    public void intersectWith(RectangleF2 rect) {
        // The result is written through the setters, so a Rectangle2D.Float obtained earlier from
        // toRectangle sees the new values.
        RectangleF2.intersect(this.copy(), rect.copy()).copyTo(this);
    }

    public static RectangleF2 union(RectangleF2 a, RectangleF2 b) {
        return RectangleF2.fromLTRB(Math.min(a.getLeft(), b.getLeft()), Math.min(a.getTop(), b.getTop()), Math.max(a.getRight(), b.getRight()), Math.max(a.getBottom(), b.getBottom()));
    }

    public static boolean isSameBounds(RectangleF2 a, RectangleF2 b) {
        // Float == is used, so NaN fields never compare equal and -0.0 matches 0.0; equals behaves
        // the same way.
        return a.getX() == b.getX() && a.getY() == b.getY() && a.getWidth() == b.getWidth() && a.getHeight() == b.getHeight();
    }

    public static boolean isNotSameBounds(RectangleF2 a, RectangleF2 b) {
        return a.getX() != b.getX() || a.getY() != b.getY() || a.getWidth() != b.getWidth() || a.getHeight() != b.getHeight();
    }

    public static RectangleF2 fromIntRectangle(IntRectangle rect) {
        // Widening int to float loses precision above 16777216 in magnitude, e.g. 16777217 becomes
        // 16777216.
        return new RectangleF2(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public RectangleF2(FloatPoint location, SizeF2 size) {
        this.bounds = new Rectangle2D.Float(location.getX(), location.getY(), size.getWidth(), size.getHeight());
    }

    public RectangleF2(float x, float y, float width, float height) {
        this.bounds = new Rectangle2D.Float(x, y, width, height);
    }

    public RectangleF2(RectangularShape shape) {
        // Reads the double accessors of any RectangularShape and narrows them to float, copying
        // the values rather than keeping the shape.
        this.bounds = new Rectangle2D.Float((float) shape.getX(), (float) shape.getY(), (float) shape.getWidth(), (float) shape.getHeight());
    }

    @PropertyAttribute(enabled = false)
    public float getBottom() {
        return this.getY() + this.getHeight();
    }

    public float getHeight() {
        return this.bounds.height;
    }

    public void setHeight(float value) {
        this.bounds.height = value;
    }

    @PropertyAttribute(enabled = false)
    public boolean isEmpty() {
        // Zero or negative width or height counts as empty, so the default (0,0,0,0) is empty and
        // so is (3,3,0,5).
        return this.getWidth() <= 0 || this.getHeight() <= 0;
    }

    @PropertyAttribute(enabled = false)
    public float getLeft() {
        return this.getX();
    }

    @PropertyAttribute(enabled = false)
    public FloatPoint getLocation() {
        return new FloatPoint(this.getX(), this.getY());
    }

    @PropertyAttribute(enabled = false)
    public void setLocation(FloatPoint value) {
        this.setX(value.getX());
        this.setY(value.getY());
    }

    @PropertyAttribute(enabled = false)
    public float getRight() {
        return this.getX() + this.getWidth();
    }

    @PropertyAttribute(enabled = false)
    public SizeF2 getSize() {
        return new SizeF2(this.getWidth(), this.getHeight());
    }

    @PropertyAttribute(enabled = false)
    public void setSize(SizeF2 value) {
        this.setWidth(value.getWidth());
        this.setHeight(value.getHeight());
    }

    @PropertyAttribute(enabled = false)
    public float getTop() {
        return this.getY();
    }

    public float getWidth() {
        return this.bounds.width;
    }

    public void setWidth(float value) {
        this.bounds.width = value;
    }

    public float getX() {
        return (float) this.bounds.x;
    }

    public void setX(float value) {
        this.bounds.x = value;
    }

    public float getY() {
        return (float) this.bounds.y;
    }

    public void setY(float value) {
        this.bounds.y = value;
    }

    public boolean contains(float x, float y) {
        return x >= this.getLeft() && x < this.getRight() && y >= this.getTop() && y < this.getBottom();
    }

    public boolean contains(FloatPoint pt) {
        return this.contains(pt.getX(), pt.getY());
    }

    public boolean containsRect(RectangleF2 rect) {
        // Inclusive on all four edges, so every rectangle contains itself; edges are compared
        // directly instead of going through intersect.
        return this.getX() <= rect.getX() && rect.getRight() <= this.getRight() && this.getY() <= rect.getY() && rect.getBottom() <= this.getBottom();
    }

    @Override
    public int hashCode() {
        // The sum of the four fields is truncated toward zero, e.g. (0.4,0.4,0.4,0.4) sums to 1.6
        // and hashes to 1.
        return (int) (this.getX() + this.getY() + this.getWidth() + this.getHeight());
    }

    public boolean intersects(RectangleF2 rect) {
        // Strict form: rectangles whose edges only touch give false.
        return !(this.getLeft() >= rect.getRight() || this.getRight() <= rect.getLeft() || this.getTop() >= rect.getBottom() || this.getBottom() <= rect.getTop());
    }

    public boolean intersectsInclusive(RectangleF2 rect) {
        // Edge contact counts as overlap; intersect uses this, so touching rectangles yield a
        // zero-width or zero-height result instead of Empty.
        return !(this.getLeft() > rect.getRight() || this.getRight() < rect.getLeft() || this.getTop() > rect.getBottom() || this.getBottom() < rect.getTop());
    }

    public void offset(float dx, float dy) {
        this.setX(this.getX() + dx);
        this.setY(this.getY() + dy);
    }

    public void offset(FloatPoint pos) {
        this.offset(pos.getX(), pos.getY());
    }

    private static String formatFloat(float value) {
        return FloatFormatter.format(value);
    }

    @Override
    public String toString() {
        return "{X=" + formatFloat(this.getX()) + ",Y=" + formatFloat(this.getY()) + ",Width=" + formatFloat(this.getWidth()) + ",Height=" + formatFloat(this.getHeight()) + "}";
    }


    /**
     * Copies field by field through the setters into the target's own bounds object, which keeps
     * any reference to that object current.
     */
    public void copyTo(RectangleF2 target) {
        target.setX(this.getX());
        target.setY(this.getY());
        target.setWidth(this.getWidth());
        target.setHeight(this.getHeight());
    }

    public RectangleF2 copy() {
        RectangleF2 target = new RectangleF2();
        this.copyTo(target);
        return target;
    }

    private boolean hasSameFields(RectangleF2 obj) {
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
        if (!(obj instanceof RectangleF2)) {
            return false;
        }
        return this.hasSameFields((RectangleF2) obj);
    }

    public static boolean areEqual(RectangleF2 a, RectangleF2 b) {
        return a.equals(b);
    }

    public static RectangleF2 fromRectangle2D(Rectangle2D.Float rectangle) {
        // A null argument gives a new (0,0,0,0) rectangle; otherwise the values are copied into a
        // new Rectangle2D.Float through the RectangularShape constructor.
        if (rectangle == null) {
            return new RectangleF2();
        }
        return new RectangleF2(rectangle);
    }

    public static Rectangle2D.Float toRectangle(RectangleF2 rect) {
        if (rect == null) {
            return null;
        }
        return rect.getRectangle();
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object target) {
        // Throws ClassCastException if target is not a RectangleF2.
        this.copyTo((RectangleF2) target);
    }
}
