/*
 * Integer rectangle value type that keeps its x, y, width and height in a java.awt.Rectangle and
 * reads and writes them through getters, setters and edge accessors. Static factories build
 * instances from edges, from an AWT rectangle, and from float rectangles by ceiling, rounding or
 * truncation. Intersect, union and the containment tests all work through the left, top, right and
 * bottom edges, where right is x plus width and bottom is y plus height. Location and size getters
 * return new Point2 and Size2 objects, so changing those leaves the rectangle untouched, while
 * inflate, offset, the setters and copyTo change the bounds in place.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.drawing2;

import com.belvovio.metadata.internal.c.a.pd.internal.componentmodel.Browsable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Experimental;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.valuetypes.ValueType;

import java.awt.Rectangle;

@Experimental
public class Rectangle2 extends ValueType {

    /**
     * Holds all four values. The wrapping constructor and fromRectangle store the caller's
     * Rectangle here, and getBounds hands the same object back, so both sides see later changes.
     */
    private Rectangle bounds = new Rectangle();
    /**
     * Public, static and not final; intersect returns this very object when there is no overlap.
     */
    public static Rectangle2 EMPTY = new Rectangle2();

    public Rectangle2() {

    }

    public Rectangle2(Rectangle bounds) {
        this.bounds = bounds;
    }

    public Rectangle getBounds() {
        return bounds;
    }

    /**
     * Rounds each component up on its own, so (1.2, 2.0, 3.5, -0.5) becomes (2, 2, 4, 0); the
     * width is not derived from the rounded edges.
     */
    public static Rectangle2 fromRectangleF(RectangleF2 rect) {

        // Each component is rounded up.
        int x = (int)Math.ceil(rect.getX());
        int y = (int)Math.ceil(rect.getY());
        int width = (int)Math.ceil(rect.getWidth());
        int height = (int)Math.ceil(rect.getHeight());

        return new Rectangle2(x, y, width, height);
    }

    /**
     * Turns edges into a width and height, so (2, 3, 7, 9) gives x 2, y 3, width 5, height 6; a
     * right edge less than the left yields a negative width.
     */
    public static Rectangle2 fromLTRB(int left, int top, int right, int bottom) {

        return new Rectangle2(left, top, right - left, bottom - top);
    }

    /**
     * The input is not changed: the result is built from fresh location and size values and then
     * grown by x on the left and right and by y on the top and bottom, through inflate.
     */
    public static Rectangle2 translated(Rectangle2 rect, int x, int y) {

        Rectangle2 result = new Rectangle2(rect.getLocation().copy(), rect.getSize().copy());
        result.inflate(x, y);
        return result;
    }

    public void inflate(int x, int y) {

        inflate(new Size2(x, y));
    }

    /**
     * Moves the origin back by the size and widens by twice the size, so each side grows by that
     * amount: (10, 10, 20, 20) inflated by (2, 3) becomes (8, 7, 24, 26). Negative sizes shrink
     * the rectangle.
     */
    public void inflate(Size2 size) {

        bounds.x -= size.getWidth();
        bounds.y -= size.getHeight();
        this.setWidth(this.getWidth() + size.getWidth() * 2);
        this.setHeight(this.getHeight() + size.getHeight() * 2);
    }

    public static Rectangle2 intersect(Rectangle2 a, Rectangle2 b) {

        // Uses the inclusive test, so rectangles that only touch still pass and give a zero-area
        // result: (0, 0, 10, 10) and (10, 0, 5, 5) give (10, 0, 0, 5).
        if (!a.intersectsInclusive(b.copy()))
            return EMPTY;

        // The overlap is bounded by the larger of the two left and top edges and the smaller of
        // the two right and bottom edges.
        return Rectangle2.fromLTRB(
            Math.max(a.getLeft(), b.getLeft()),
            Math.max(a.getTop(), b.getTop()),
            Math.min(a.getRight(), b.getRight()),
            Math.min(a.getBottom(), b.getBottom()));
    }

    public void intersectWith(Rectangle2 other) {

        // Works on copies, then writes the four fields back into this instance's own bounds, so a
        // shared EMPTY result is only read.
        Rectangle2.intersect(this.copy(), other.copy()).copyTo(this);
    }

    public static Rectangle2 round(RectangleF2 rect) {

        // How each component rounds is left to MathHelper.round; the result is then cast to int.
        int x = (int)MathHelper.round(rect.getX());
        int y = (int)MathHelper.round(rect.getY());
        int width = (int)MathHelper.round(rect.getWidth());
        int height = (int)MathHelper.round(rect.getHeight());

        return new Rectangle2(x, y, width, height);
    }

    public static Rectangle2 truncate(RectangleF2 rect) {

        // Casting to int drops the fraction toward zero, so 2.9 becomes 2 and -1.7 becomes -1.
        int x = (int)rect.getX();
        int y = (int)rect.getY();
        int width = (int)rect.getWidth();
        int height = (int)rect.getHeight();

        return new Rectangle2(x, y, width, height);
    }

    public static Rectangle2 union(Rectangle2 a, Rectangle2 b) {

        // Gives the smallest rectangle covering both, even when they are apart: (0, 0, 2, 2) and
        // (5, 5, 1, 1) give (0, 0, 6, 6).
        return Rectangle2.fromLTRB(
            Math.min(a.getLeft(), b.getLeft()),
            Math.min(a.getTop(), b.getTop()),
            Math.max(a.getRight(), b.getRight()),
            Math.max(a.getBottom(), b.getBottom()));
    }

    /**
     * Compares through fresh Point2 and Size2 values; differentLocationOrSize below is its exact
     * negation.
     */
    public static boolean sameLocationAndSize(Rectangle2 a, Rectangle2 b) {

        return    Point2.valueEquals(a.getLocation(), b.getLocation())
               && Size2.sameSize(a.getSize(), b.getSize());
    }

    public static boolean differentLocationOrSize(Rectangle2 a, Rectangle2 b) {

        return    !Point2.valueEquals(a.getLocation(), b.getLocation())
               || !Size2.sameSize(a.getSize(), b.getSize());
    }

    public Rectangle2(Point2 location, Size2 size) {

        bounds = new Rectangle(
                location.getX(),
                location.getY(),
                size.getWidth(),
                size.getHeight());
    }

    public Rectangle2(int x, int y, int width, int height) {

        bounds = new Rectangle(x, y, width, height);
    }

    @Browsable(false)
    public int getBottom() {
        return this.getY() + this.getHeight(); 
    }

    public int getHeight() {
        return bounds.height;
    }

    public void setHeight(int value) {
        bounds.height = value;
    }

    @Browsable(false)
    public boolean isEmpty() {
        // True only when all four values are zero; a zero-size rectangle at (3, 4) is not empty
        // here.
        return (this.getX() == 0) && (this.getY() == 0) && (this.getWidth() == 0) && (this.getHeight() == 0);
    }

    @Browsable(false)
    public int getLeft() {
        return this.getX(); 
    }

    @Browsable(false)
    public Point2 getLocation() {
        return new Point2(this.getX(), this.getY());
    }

    @Browsable(false)
    public void setLocation(Point2 value) {
        bounds.x = value.getX();
        bounds.y = value.getY();
    }

    @Browsable(false)
    public int getRight() {
        return this.getX() + this.getWidth();
    }

    @Browsable(false)
    public Size2 getSize() {
        return new Size2(this.getWidth(), this.getHeight());
    }

    @Browsable(false)
    public void setSize(Size2 value) {
        this.setWidth(value.getWidth());
        this.setHeight(value.getHeight());
    }

    @Browsable(false)
    public int getTop() {
        return this.getY(); 
    }

    public int getWidth() {
        return bounds.width; 
    }

    public void setWidth(int value) {
        bounds.width = value;
    }

    public int getX() {
        return bounds.x;
    }

    public void setX(int value) {
        bounds.x = value;
    }

    public int getY() {
        return bounds.y;
    }

    public void setY(int value) {
        bounds.y = value;
    }

    public boolean contains(int x, int y) {

        // Half-open test: the left and top edges are inside, the right and bottom edges are not,
        // so (0, 0, 10, 10) contains (9, 9) but not (10, 5).
        return (   (x >= this.getLeft())
                && (x < this.getRight())
                && (y >= this.getTop()) 
                && (y < this.getBottom()));
    }

    public boolean contains(Point2 pt) {

        return this.contains(pt.getX(), pt.getY());
    }

    public boolean containsRect(Rectangle2 rect) {

        // True when clipping rect to this rectangle leaves it unchanged: (0, 0, 10, 10) contains
        // (2, 2, 3, 3) because their intersection is again (2, 2, 3, 3).
        return Rectangle2.areEqual(rect, Rectangle2.intersect(this.copy(), rect.copy()));
    }

    @Override
    public int hashCode() {

        // Addition binds tighter than XOR, so this is (height + width) ^ (x + y); for x 1, y 2,
        // width 3, height 4 it is 7 ^ 3 = 4.
        return this.getHeight() + this.getWidth() ^ this.getX() + this.getY();
    }

    public boolean intersectsWith(Rectangle2 rect) {

        // Strict test: rectangles that only share an edge do not intersect, unlike with
        // intersectsInclusive.
        return    (this.getLeft() < rect.getRight())
               && (this.getRight() > rect.getLeft())
               && (this.getTop() < rect.getBottom()) 
               && (this.getBottom() > rect.getTop());
    }

    // Includes adjacent edges
    private boolean intersectsInclusive(Rectangle2 rect) {

        return    (this.getLeft() <= rect.getRight())
               && (this.getRight() >= rect.getLeft())
               && (this.getTop() <= rect.getBottom())
               && (this.getBottom() >= rect.getTop());
    }

    public void offset(int x, int y) {

        bounds.x += x;
        bounds.y += y;
    }

    public void offset(Point2 pos) {

        bounds.x += pos.getX();
        bounds.y += pos.getY();
    }

    @Override
    public String toString() {

        return StringHelper.format("{{X={0},Y={1},Width={2},Height={3}}}", new Object[]{this.getX(), this.getY(), this.getWidth(), this.getHeight()});
    }

    /**
     * Writes through the setters into the target's existing Rectangle, so the target never starts
     * sharing this instance's bounds object.
     */
    public void copyTo(Rectangle2 firstRect) {

        firstRect.setX(this.getX());
        firstRect.setY(this.getY());
        firstRect.setWidth(this.getWidth());
        firstRect.setHeight(this.getHeight());
    }

    public Rectangle2 copy() {

        Rectangle2 dest = new Rectangle2();
        this.copyTo(dest);
        return dest;
    }

    @Override
    public Object clone() {
        return copy();
    }


    private boolean sameAs(Rectangle2 rhs) {

        return (rhs.getX() == this.getX()) && (rhs.getY() == this.getY())
            && (rhs.getWidth() == this.getWidth()) && (rhs.getHeight() == this.getHeight());
    }

    @Override
    public boolean equals(Object obj) {

        // With assertions enabled, a null argument fails here; with them disabled it goes on to
        // the checks below.
        assert obj != null;

        if (ObjectUtils.referenceEquals(null, obj))
        {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj))
        {
            return true;
        }

        if (!(obj instanceof Rectangle2))
        {
            return false;
        }

        // Value equality over the four int fields, so two distinct instances holding the same
        // values are equal.
        return this.sameAs((Rectangle2)obj);
    }

    public static boolean areEqual(Rectangle2 firstObj, Rectangle2 secondObj) {
        return firstObj.equals(secondObj);
    }

    /**
     * A null argument gives a new all-zero rectangle; otherwise the given Rectangle is wrapped
     * without copying.
     */
    public static Rectangle2 fromRectangle(Rectangle rectangle)
    {
        if(rectangle == null)
        {
            return new Rectangle2();
        }
        return new Rectangle2(rectangle);
    }

    public static Rectangle toRectangle(Rectangle2 rect)
    {
        if (rect == null)
        {
            // Null maps back to null; otherwise the internal Rectangle itself is returned, not a
            // copy.
            return null;
        }
        return rect.getBounds();
    }    

    @Override
    public Object Clone() {
        return copy();
    }
    
    @Override
    public void CloneTo(Object obj) {
    	// An argument that is not a Rectangle2 fails the cast with a ClassCastException.
    	copyTo((Rectangle2)obj);
    }


}
