/*
 * Float rectangle value type backed by a java.awt.geom.Rectangle2D.Float, giving the same
 * operations as the integer Rectangle2 but with float coordinates. Edge accessors derive right and
 * bottom from x plus width and y plus height, and intersect, union, inflate and the containment
 * tests build on them. Location and size getters return new PointF2 and SizeF2 objects, while
 * inflate, offset, the setters and copyTo change the bounds in place. Conversions exist from
 * Rectangle2, from any AWT RectangularShape, and back to Rectangle2D.Float.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.drawing2;

import com.belvovio.metadata.internal.c.a.pd.internal.componentmodel.Browsable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Experimental;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.valuetypes.ValueType;

import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;

@Experimental
public class RectangleF2 extends ValueType {

    private Rectangle2D.Float bounds = new Rectangle2D.Float();

    /**
     * A shared, mutable instance; intersect returns a copy of it when there is no overlap.
     */
    public static RectangleF2 EMPTY = new RectangleF2();

    public RectangleF2() {

    }

    /**
     * Package-private; it returns the live backing object, so changes made through it show in this
     * rectangle.
     */
    Rectangle2D.Float getBounds() {
        return bounds;
    }

    public static RectangleF2 fromLTRB(float left, float top, float right, float bottom) {

        return new RectangleF2(left, top, right - left, bottom - top);
    }

    /**
     * Builds a new rectangle from the input's four values and grows it by x on the left and right
     * and by y on the top and bottom, leaving the input unchanged.
     */
    public static RectangleF2 translated(RectangleF2 rect, float x, float y) {

        RectangleF2 result = new RectangleF2(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
        result.inflate(x, y);
        return result;
    }

    public void inflate(float x, float y) {

        inflate(new SizeF2(x, y));
    }

    /**
     * Each side moves out by the size: (1, 1, 4, 4) inflated by (0.5, 1) becomes (0.5, 0, 5, 6).
     */
    public void inflate(SizeF2 size) {

        bounds.x -= size.getWidth();
        bounds.y -= size.getHeight();
        bounds.width += size.getWidth() * 2;
        bounds.height += size.getHeight() * 2;
    }

    public static RectangleF2 intersect(RectangleF2 a, RectangleF2 b) {

        // Touching edges pass the inclusive test and give a zero-width or zero-height result,
        // which isEmpty then reports as empty.
        if (!a.intersectsWithInclusive(b.copy()))
            return EMPTY.copy();

        return RectangleF2.fromLTRB(
            Math.max(a.getLeft(), b.getLeft()),
            Math.max(a.getTop(), b.getTop()),
            Math.min(a.getRight(), b.getRight()),
            Math.min(a.getBottom(), b.getBottom()));
    }

    public void intersectWith(RectangleF2 other) {

        RectangleF2.intersect(this.copy(), other.copy()).copyTo(this);
    }

    public static RectangleF2 union(RectangleF2 a, RectangleF2 b) {

        // Smallest rectangle covering both inputs, even when they do not overlap.
        return RectangleF2.fromLTRB(
            Math.min(a.getLeft(), b.getLeft()),
            Math.min(a.getTop(), b.getTop()),
            Math.max(a.getRight(), b.getRight()),
            Math.max(a.getBottom(), b.getBottom()));
    }

    public static boolean sameBounds(RectangleF2 a, RectangleF2 b) {

        // Plain float == comparison, so 0.0f and -0.0f match, and a NaN field never matches, even
        // when a rectangle is compared with itself.
        return    (a.getX()      == b.getX())
               && (a.getY()      == b.getY())
               && (a.getWidth()  == b.getWidth())
               && (a.getHeight() == b.getHeight());
    }

    public static boolean differentBounds(RectangleF2 a, RectangleF2 b) {

        return    (a.getX()      != b.getX())
               || (a.getY()      != b.getY())
               || (a.getWidth()  != b.getWidth())
               || (a.getHeight() != b.getHeight());
    }

    public static RectangleF2 fromRectangleI(Rectangle2 rect) {

        // Each int widens to float; magnitudes above 2^24 can lose their lowest bits.
        return new RectangleF2(
                rect.getX(),
                rect.getY(),
                rect.getWidth(),
                rect.getHeight());
    }


    @Browsable(false)
    public float getBottom() {
        return getY() + getHeight(); 
    }

    public float getHeight() {
        return bounds.height;
    }

    public void setHeight(float value) {
        bounds.height = value;
    }

    @Browsable(false)
    public boolean isEmpty() {
        // Empty here means no area: (5, 5, 0, 3) is empty, and so is any negative width or height,
        // whatever the location.
        return (getWidth() <= 0) || (getHeight() <= 0);
    }

    @Browsable(false)
    public float getLeft() {
        return this.getX();
    }

    @Browsable(false)
    public PointF2 getLocation() {
        return new PointF2(getX(), getY());
    }

    @Browsable(false)
    public void setLocation(PointF2 value) {
        this.setX(value.getX());
        this.setY(value.getY());
    }

    @Browsable(false)
    public float getRight() {
        return this.getX() + this.getWidth();
    }

    @Browsable(false)
    public SizeF2 getSize() {
        return new SizeF2(getWidth(), getHeight());
    }

    @Browsable(false)
    public void setSize(SizeF2 value) {
        this.setWidth(value.getWidth());
        this.setHeight(value.getHeight());
    }

    @Browsable(false)
    public float getTop() {
        return this.getY();
    }

    public float getWidth() {
        return bounds.width;
    }

    public void setWidth(float value) {
        bounds.width = value;
    }

    public float getX() {
        return bounds.x;
    }

    public void setX(float value) {
        bounds.x = value;
    }

    public float getY() {
        return bounds.y;
    }

    public void setY(float value) {
        bounds.y = value;
    }

    public RectangleF2(PointF2 location, SizeF2 size) {

        bounds = new Rectangle2D.Float(location.getX(), location.getY(), size.getWidth(), size.getHeight());
    }

    public RectangleF2(float x, float y, float width, float height) {

        bounds = new Rectangle2D.Float(x, y, width, height);
    }

    public RectangleF2(RectangularShape shape) {

        // Narrows the shape's double values to float, which can lose precision, or overflow to
        // infinity for very large values.
        bounds = new Rectangle2D.Float((float)shape.getX(), (float)shape.getY(), (float)shape.getWidth(), (float)shape.getHeight());
    }

    public boolean contains(float x, float y) {

        // Half-open like the integer version: an x equal to getRight() or a y equal to getBottom()
        // lies outside.
        return (   (x >= this.getLeft())
                && (x < this.getRight())
                && (y >= this.getTop())
                && (y < this.getBottom()));
    }

    public boolean contains(PointF2 point) {

        return this.contains(point.getX(), point.getY());
    }

    public boolean containsRect(RectangleF2 rect) {

        // Compares edges directly, so a rect lying along this rectangle's border still counts: (0,
        // 0, 10, 10) contains (5, 5, 5, 5) because both share right and bottom edges of 10.
        return    (this.getX() <= rect.getX())
               && (rect.getRight() <= this.getRight())
               && (this.getY() <= rect.getY())
               && (rect.getBottom() <= this.getBottom());
    }

    @Override
    public int hashCode() {

        // Sums the four fields and truncates to int, so (1.5, 2.5, 3.2, 4.1) hashes to 11;
        // rectangles with the same sum collide.
        return (int)(this.getX() + this.getY() + this.getWidth() + this.getHeight());
    }

    public boolean intersectsWith(RectangleF2 rect) {

        // Negated separation test: when the rectangles only share an edge, so that one left equals
        // the other's right, they count as not intersecting.
        return !(   (this.getLeft() >= rect.getRight())
                  || (this.getRight() <= rect.getLeft())
                  || (this.getTop() >= rect.getBottom())
                  || (this.getBottom() <= rect.getTop()));
    }

    // Includes adjacent edges
    public boolean intersectsWithInclusive(RectangleF2 rect) {

        // Strict comparisons inside the negation let rectangles that meet only at an edge or a
        // corner count as intersecting; intersect depends on this.
        return !(   (this.getLeft() > rect.getRight())
                 || (this.getRight() < rect.getLeft())
                 || (this.getTop() > rect.getBottom())
                 || (this.getBottom() < rect.getTop()));
    }

    public void offset(float x, float y) {

        this.setX(this.getX() + x);
        this.setY(this.getY() + y);
    }

    public void offset(PointF2 point) {

        this.offset(point.getX(), point.getY());
    }

    /**
     * How each coordinate is formatted is left to FloatHelper.formatFloat.
     */
    private static String FormatCoord(float value)
    {
        return FloatHelper.formatFloat(value);
    }

    @Override
    public String toString() {

        return "{X=" + FormatCoord(this.getX()) + ",Y=" + FormatCoord(this.getY()) + ",Width=" + FormatCoord(this.getWidth()) + ",Height=" + FormatCoord(this.getHeight()) + "}";
    }

    /**
     * Copies the values through the setters, so the target keeps its own backing object.
     */
    public void copyTo(RectangleF2 firstRect) {

        firstRect.setX(getX());
        firstRect.setY(getY());
        firstRect.setWidth(getWidth());
        firstRect.setHeight(getHeight());
    }

    public RectangleF2 copy() {

        RectangleF2 dest = new RectangleF2();
        this.copyTo(dest);
        return dest;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean sameAs(RectangleF2 rhs) {

        return (rhs.getX() == this.getX()) && (rhs.getY() == this.getY())
            && (rhs.getWidth() == this.getWidth()) && (rhs.getHeight() == this.getHeight());
    }

    @Override
    public boolean equals(Object obj) {

        // With assertions enabled, a null argument fails here.
        assert obj != null;

        if (ObjectUtils.referenceEquals(null, obj))
        {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj))
        {
            return true;
        }

        if (!(obj instanceof RectangleF2))
        {
            return false;
        }

        // Field-by-field float == comparison, the same rule as sameBounds, so a NaN field makes
        // even a copy unequal.
        return this.sameAs((RectangleF2)obj);
    }

    public static boolean areEqual(RectangleF2 firstObj, RectangleF2 secondObj) {
        return firstObj.equals(secondObj);
    }    

    /**
     * Unlike Rectangle2.fromRectangle, this copies the values into a new backing object, so the
     * caller's Rectangle2D.Float stays separate; null gives an all-zero rectangle.
     */
    public static RectangleF2 fromRectangle2D(Rectangle2D.Float rect)
    {
        if(rect == null)
        {
            return new RectangleF2();
        }
        return new RectangleF2(rect);
    }

    public static Rectangle2D.Float toRectangle2D(RectangleF2 rect)
    {
        if (rect == null)
        {
            return null;
        }
        // Returns the backing object itself, so edits to the result change the rectangle.
        return rect.getBounds();
    }

    @Override
    public Object Clone() {
        return copy();
    }
    
    @Override
    public void CloneTo(Object obj) {
        // An argument that is not a RectangleF2 fails the cast with a ClassCastException.
        copyTo((RectangleF2)obj);
    }    
}
