/*
 * Float rectangle that stores its values in one Rectangle2D.Float and mirrors the integer
 * Rectangle2, with edge accessors, inflation, translation, overlap and bounding-box operations,
 * and conversions to and from java.awt geometry types. Right and bottom are computed from x, y,
 * width and height on every call, and intersect and union work on edges before rebuilding the
 * result through fromLtrb. There are two overlap tests: intersectsWith ignores shared edges, while
 * intersectsInclusive counts them and drives intersect. Results from copy, inflatedCopy and
 * fromRectangleF have their own storage, whereas toRectangleF exposes the wrapped object.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.FloatFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.MemberAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.CloneableBase;
import com.belvovio.metadata.internal.c.a.pd.internal.markers.ApiAttribute;

import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;

@ApiAttribute
public class RectangleF2 extends CloneableBase {

    /**
     * Single store for the four float values that every accessor reads or writes.
     */
    private Rectangle2D.Float bounds = new Rectangle2D.Float();

    /**
     * Shared zero rectangle; intersect returns a copy of it when the inputs are apart.
     */
    public static RectangleF2 Empty = new RectangleF2();

    public RectangleF2() {
    }

    /**
     * Package-private access to the wrapped object itself, not a copy; toRectangleF hands this
     * same object out.
     */
    Rectangle2D.Float getBounds() {
        return bounds;
    }

    /**
     * Turns edges into a size; a right below left leaves a negative width.
     */
    public static RectangleF2 fromLtrb(float left, float top, float right, float bottom) {
        return new RectangleF2(left, top, right - left, bottom - top);
    }

    /**
     * Copies the four values into a new rectangle before inflating it, so rect is left unchanged.
     */
    public static RectangleF2 inflatedCopy(RectangleF2 rect, float x, float y) {
        RectangleF2 result = new RectangleF2(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
        result.inflate(x, y);
        return result;
    }

    public void inflate(float x, float y) {
        inflateBySize(new SizeF2(x, y));
    }

    /**
     * The corner moves out by each amount and the size grows by twice that amount: (1.5,1.5,3,3)
     * grown by 0.5 and 1 becomes (1,0.5,4,5).
     */
    public void inflateBySize(SizeF2 size) {
        bounds.x -= size.getWidth();
        bounds.y -= size.getHeight();
        bounds.width += size.getWidth() * 2;
        bounds.height += size.getHeight() * 2;
    }

    /**
     * Touching rectangles count as overlapping and give a zero-size result. The disjoint case
     * returns a copy of Empty.
     */
    public static RectangleF2 intersect(RectangleF2 rect, RectangleF2 other) {
        // For example, (0,0,2,2) and (2,1,3,3) touch along x=2 and give (2,1,0,1).
        if (!rect.intersectsInclusive(other.copy())) {
            return RectangleF2.Empty.copy();
        }
        return RectangleF2.fromLtrb(Math.max(rect.getLeft(), other.getLeft()), Math.max(rect.getTop(), other.getTop()), Math.min(rect.getRight(), other.getRight()), Math.min(rect.getBottom(), other.getBottom()));
    }

    /**
     * Takes the overlap of two copies and writes it back into this rectangle, replacing all four
     * values.
     */
    public void intersectWith(RectangleF2 rect) {
        RectangleF2.intersect(this.copy(), rect.copy()).copyTo(this);
    }

    /**
     * Edge-wise bounding box of both inputs. A zero-size input still counts, so a union with Empty
     * stretches the result to the origin.
     */
    public static RectangleF2 union(RectangleF2 rect, RectangleF2 other) {
        return RectangleF2.fromLtrb(Math.min(rect.getLeft(), other.getLeft()), Math.min(rect.getTop(), other.getTop()), Math.max(rect.getRight(), other.getRight()), Math.max(rect.getBottom(), other.getBottom()));
    }

    /**
     * Plain float comparison: a NaN in any field makes isEqual false and isNotEqual true, and 0.0f
     * equals -0.0f.
     */
    public static boolean isEqual(RectangleF2 rect, RectangleF2 other) {
        return (rect.getX() == other.getX()) && (rect.getY() == other.getY()) && (rect.getWidth() == other.getWidth()) && (rect.getHeight() == other.getHeight());
    }

    public static boolean isNotEqual(RectangleF2 rect, RectangleF2 other) {
        return (rect.getX() != other.getX()) || (rect.getY() != other.getY()) || (rect.getWidth() != other.getWidth()) || (rect.getHeight() != other.getHeight());
    }

    /**
     * Converts each int to float; ints beyond 2^24 in magnitude may not be represented exactly.
     */
    public static RectangleF2 fromRectangle(Rectangle2 rect) {
        return new RectangleF2(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public RectangleF2(FloatPoint location, SizeF2 size) {
        this.bounds = new Rectangle2D.Float(location.getX(), location.getY(), size.getWidth(), size.getHeight());
    }

    public RectangleF2(float x, float y, float width, float height) {
        this.bounds = new Rectangle2D.Float(x, y, width, height);
    }

    /**
     * Narrows the shape's double values to float, which can lose digits or overflow to infinity.
     */
    public RectangleF2(RectangularShape shape) {
        this.bounds = new Rectangle2D.Float((float) shape.getX(), (float) shape.getY(), (float) shape.getWidth(), (float) shape.getHeight());
    }

    @MemberAttribute(enabled = false)
    public float getBottom() {
        return this.getY() + this.getHeight();
    }

    public float getHeight() {
        return this.bounds.height;
    }

    public void setHeight(float height) {
        this.bounds.height = height;
    }

    /**
     * Any zero or negative width or height counts as empty, whatever the position. A NaN size does
     * not count, because both comparisons are false.
     */
    @MemberAttribute(enabled = false)
    public boolean isEmpty() {
        return this.getWidth() <= 0.0f || this.getHeight() <= 0.0f;
    }

    @MemberAttribute(enabled = false)
    public float getLeft() {
        return this.getX();
    }

    @MemberAttribute(enabled = false)
    public FloatPoint getLocation() {
        return new FloatPoint(this.getX(), this.getY());
    }

    @MemberAttribute(enabled = false)
    public void setLocation(FloatPoint location) {
        this.setX(location.getX());
        this.setY(location.getY());
    }

    @MemberAttribute(enabled = false)
    public float getRight() {
        return this.getX() + this.getWidth();
    }

    @MemberAttribute(enabled = false)
    public SizeF2 getSize() {
        return new SizeF2(this.getWidth(), this.getHeight());
    }

    @MemberAttribute(enabled = false)
    public void setSize(SizeF2 size) {
        this.setWidth(size.getWidth());
        this.setHeight(size.getHeight());
    }

    @MemberAttribute(enabled = false)
    public float getTop() {
        return this.getY();
    }

    public float getWidth() {
        return this.bounds.width;
    }

    public void setWidth(float width) {
        this.bounds.width = width;
    }

    public float getX() {
        return this.bounds.x;
    }

    public void setX(float x) {
        this.bounds.x = x;
    }

    public float getY() {
        return this.bounds.y;
    }

    public void setY(float y) {
        this.bounds.y = y;
    }

    /**
     * Half-open, as in the integer version: (0,0,10,10) contains 9.99 but not 10 on either axis.
     */
    public boolean containsPoint(float x, float y) {
        return x >= this.getLeft() && x < this.getRight() && y >= this.getTop() && y < this.getBottom();
    }

    public boolean containsPointObj(FloatPoint point) {
        return this.containsPoint(point.getX(), point.getY());
    }

    /**
     * Compares the edges directly with inclusive bounds, so a rectangle contains itself and any
     * rectangle lying along its border.
     */
    public boolean containsRectangle(RectangleF2 rect) {
        return rect.getLeft() >= this.getLeft() && this.getRight() >= rect.getRight() && rect.getTop() >= this.getTop() && this.getBottom() >= rect.getBottom();
    }

    @Override
    public int hashCode() {
        // Sums the four floats and truncates toward zero: (0.5,0.5,0.4,0.4) sums to 1.8 and hashes
        // to 1. Equal rectangles give equal codes.
        return (int) (this.getX() + this.getY() + this.getWidth() + this.getHeight());
    }

    public boolean intersectsWith(RectangleF2 rect) {
        // Written as negated comparisons, so touching edges do not count as intersecting, and a
        // NaN edge makes every test pass.
        return !(this.getLeft() >= rect.getRight()) && !(this.getRight() <= rect.getLeft()) && !(this.getTop() >= rect.getBottom()) && !(this.getBottom() <= rect.getTop());
    }

    /**
     * Same form with strict comparisons inside, so shared edges count; intersect relies on this to
     * return zero-size results for touching rectangles.
     */
    public boolean intersectsInclusive(RectangleF2 rect) {
        return !(this.getLeft() > rect.getRight()) && !(this.getRight() < rect.getLeft()) && !(this.getTop() > rect.getBottom()) && !(this.getBottom() < rect.getTop());
    }

    public void translate(float x, float y) {
        this.setX(this.getX() + x);
        this.setY(this.getY() + y);
    }

    public void translateBy(FloatPoint point) {
        this.translate(point.getX(), point.getY());
    }

    private static String formatFloat(float value) {
        return FloatFormatter.format(value);
    }

    @Override
    public String toString() {
        return "{X=" + RectangleF2.formatFloat(this.getX()) + ",Y=" + RectangleF2.formatFloat(this.getY()) + ",Width=" + RectangleF2.formatFloat(this.getWidth()) + ",Height=" + RectangleF2.formatFloat(this.getHeight()) + "}";
    }

    /**
     * Writes all four primitive values into target, which then shares no storage with this
     * rectangle.
     */
    public void copyTo(RectangleF2 target) {
        target.setX(this.getX());
        target.setY(this.getY());
        target.setWidth(this.getWidth());
        target.setHeight(this.getHeight());
    }

    public RectangleF2 copy() {
        RectangleF2 result = new RectangleF2();
        this.copyTo(result);
        return result;
    }

    private boolean sameValuesAs(RectangleF2 other) {
        return other.getX() == this.getX() && other.getY() == this.getY() && other.getWidth() == this.getWidth() && other.getHeight() == this.getHeight();
    }

    @Override
    public boolean equals(Object obj) {
        // With assertions enabled, a null argument fails here before the null check below can
        // return false.
        assert obj != null;
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof RectangleF2)) {
            return false;
        }
        // Field-by-field float equality, with the same NaN and signed-zero rules as isEqual.
        return this.sameValuesAs((RectangleF2) obj);
    }

    public static boolean areEqual(RectangleF2 rect, RectangleF2 other) {
        return rect.equals(other);
    }

    /**
     * null gives a fresh zero rectangle. Otherwise the values are copied into a new
     * Rectangle2D.Float through the RectangularShape constructor, so later changes to rect are not
     * seen.
     */
    public static RectangleF2 fromRectangleF(java.awt.geom.Rectangle2D.Float rect) {
        if (rect == null)
            return new RectangleF2();
        else
            return new RectangleF2(rect);
    }

    /**
     * Returns the wrapped object itself, so changes made to it also change rect; null maps to
     * null.
     */
    public static java.awt.geom.Rectangle2D.Float toRectangleF(RectangleF2 rect) {
        if (rect == null)
            return null;
        else
            return rect.getBounds();
    }

    /**
     * Clone and CloneTo map the CloneableBase contract onto copy and copyTo; an argument that is
     * not a RectangleF2 fails the cast.
     */
    @Override
    public Object Clone()
    {
        return copy();
    }

    @Override
    public void CloneTo(Object o)
    {
        copyTo((RectangleF2)o);
    }

}
