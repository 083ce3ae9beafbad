/*
 * Integer rectangle that stores its position and size in one java.awt.Rectangle and adds edge
 * accessors, inflation, translation, intersection, union and conversion from the float RectangleF2
 * by ceiling, rounding or truncation. Right and bottom are never stored but computed as x+width
 * and y+height, so intersect and union work edge by edge and rebuild the result through fromLtrb.
 * The shared Empty instance is handed out by intersect only as a copy, and copyTo refuses to write
 * into it. The java.awt.Rectangle constructor and toRectangle share the wrapped object instead of
 * copying it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.MemberAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.CloneableBase;
import com.belvovio.metadata.internal.c.a.pd.internal.markers.ApiAttribute;

@ApiAttribute
public class Rectangle2 extends CloneableBase {

    /**
     * Single store for the four values; every getter and setter reads or writes this object.
     */
    private java.awt.Rectangle bounds = new java.awt.Rectangle();
    /**
     * Shared zero rectangle at the origin; intersect returns a copy of it when the inputs are
     * apart, and copyTo throws when asked to write into this very instance.
     */
    public static Rectangle2 Empty = new Rectangle2();

    public Rectangle2()
    {
    }

    /**
     * Keeps the given java.awt.Rectangle itself rather than a copy, so later changes through
     * either reference are seen by both.
     */
    public Rectangle2(java.awt.Rectangle bounds)
    {
        this.bounds = bounds;
    }

    public java.awt.Rectangle getBounds(){
        return bounds;
    }

    /**
     * Each value is rounded up on its own, so the width does not come from the ceiled edges:
     * x=1.2, width=3.5 gives x=2, width=4 and right edge 6, while the float right edge 4.7 rounds
     * up to 5. Negative values move toward zero, so -1.5 becomes -1.
     */
    public static Rectangle2 fromRectangleFCeil(RectangleF2 rect){
        int x = (int)Math.ceil(rect.getX()),
            y = (int)Math.ceil(rect.getY()),
            width = (int)Math.ceil(rect.getWidth()),
            height = (int)Math.ceil(rect.getHeight());

        return new Rectangle2(x, y, width, height);
    }

    /**
     * Turns edges into a size as right-left and bottom-top; a right below left gives a negative
     * width, which is stored as is.
     */
    public static Rectangle2 fromLtrb(int left, int top, int right, int bottom)
    {
        return new Rectangle2(left, top, right - left, bottom - top);
    }

    /**
     * Builds a new rectangle from rect's location and size, so rect itself is left unchanged, then
     * grows the new one on every side.
     */
    public static Rectangle2 inflatedCopy(Rectangle2 rect, int x, int y)
    {
        Rectangle2 result = new Rectangle2(rect.getLocation().copy(), rect.getSize().copy());
        result.inflate(x, y);
        return result;
    }

    public void inflate(int x, int y)
    {
        inflateBySize(new SizeI(x, y));
    }

    /**
     * Moves the corner out by the given amounts and adds twice each amount to the size, so the
     * centre stays put: (10,10,4,4) grown by 2 by 3 becomes (8,7,8,10). Negative amounts shrink
     * the rectangle and can make the width or height negative.
     */
    public void inflateBySize(SizeI size)
    {
        bounds.x -= size.getWidth();
        bounds.y -= size.getHeight();
        setWidth(getWidth() + size.getWidth() * 2);
        setHeight(getHeight() + size.getHeight() * 2);
    }

    /**
     * Uses the inclusive overlap test, so rectangles that only share an edge still give a
     * zero-width or zero-height result on that edge: (0,0,10,10) with (10,0,5,5) gives (10,0,0,5).
     * Rectangles that are fully apart give a fresh copy of Empty.
     */
    public static Rectangle2 intersect(Rectangle2 rect, Rectangle2 other)
    {
        if (!rect.intersectsInclusive(other.copy()))
            return Empty.copy();

        return fromLtrb(
                Math.max(rect.getLeft(), other.getLeft()),
                Math.max(rect.getTop(), other.getTop()),
                Math.min(rect.getRight(), other.getRight()),
                Math.min(rect.getBottom(), other.getBottom()));
    }

    /**
     * Computes the overlap on copies and then writes it back with copyTo, so calling this on Empty
     * throws InvalidOperationException.
     */
    public void intersectWith(Rectangle2 rect)
    {
        intersect(this.copy(), rect.copy()).copyTo(this);
    }

    /**
     * Each value is rounded on its own with MathUtils.round before the int cast, so, as with the
     * ceiling variant, the right edge need not match the rounded float right edge.
     */
    public static Rectangle2 fromRectangleFRound(RectangleF2 rect){
        int x = (int)MathUtils.round(rect.getX()),
            y = (int)MathUtils.round(rect.getY()),
            width = (int)MathUtils.round(rect.getWidth()),
            height = (int)MathUtils.round(rect.getHeight());

        return new Rectangle2(x, y, width, height);
    }

    /**
     * The int cast drops the fraction toward zero, so 1.7 becomes 1 and -1.7 becomes -1.
     */
    public static Rectangle2 fromRectangleFTruncate(RectangleF2 rect){
        int x = (int)rect.getX(),
            y = (int)rect.getY(),
            width = (int)rect.getWidth(),
            height = (int)rect.getHeight();

        return new Rectangle2(x, y, width, height);
    }

    /**
     * Gives the smallest rectangle that covers both, taken edge by edge. A zero-size input is not
     * skipped, so a union with Empty stretches the result to include the origin.
     */
    public static Rectangle2 union(Rectangle2 rect, Rectangle2 other)
    {
        return fromLtrb(
                Math.min(rect.getLeft(), other.getLeft()),
                Math.min(rect.getTop(), other.getTop()),
                Math.max(rect.getRight(), other.getRight()),
                Math.max(rect.getBottom(), other.getBottom()));
    }

    /**
     * Compares position and size through the IntPoint2 and SizeI helpers; isNotEqual is its exact
     * negation.
     */
    public static boolean isEqual(Rectangle2 rect, Rectangle2 other)
    {
        return (IntPoint2.areEqual(rect.getLocation(), other.getLocation())) && (SizeI.sizesEqual(rect.getSize(), other.getSize()));
    }

    public static boolean isNotEqual(Rectangle2 rect, Rectangle2 other)
    {
        return (!IntPoint2.areEqual(rect.getLocation(), other.getLocation())) || (!SizeI.sizesEqual(rect.getSize(), other.getSize()));
    }

    public Rectangle2(IntPoint2 location, SizeI size) {
        this.bounds = new java.awt.Rectangle(location.getX(), location.getY(), size.getWidth(), size.getHeight());
    }

    public Rectangle2(int x, int y, int width, int height) {
        this.bounds = new java.awt.Rectangle(x, y, width, height);
    }

    @MemberAttribute(enabled = false)
    public int getBottom() {
        return this.getY() + this.getHeight();
    }

    public int getHeight() {
        return this.bounds.height;
    }

    public void setHeight(int height) {
        this.bounds.height = height;
    }

    /**
     * Empty here means all four values are zero, so a zero-width rectangle away from the origin
     * does not count as empty.
     */
    @MemberAttribute(enabled = false)
    public boolean isEmpty() {
        return this.getX() == 0 && this.getY() == 0 && this.getWidth() == 0 && this.getHeight() == 0;
    }

    @MemberAttribute(enabled = false)
    public int getLeft() {
        return this.getX();
    }

    @MemberAttribute(enabled = false)
    public IntPoint2 getLocation() {
        return new IntPoint2(this.getX(), this.getY());
    }

    @MemberAttribute(enabled = false)
    public void setLocation(IntPoint2 location) {
        this.bounds.x = location.getX();
        this.bounds.y = location.getY();
    }

    @MemberAttribute(enabled = false)
    public int getRight() {
        return this.getX() + this.getWidth();
    }

    @MemberAttribute(enabled = false)
    public SizeI getSize() {
        return new SizeI(this.getWidth(), this.getHeight());
    }

    @MemberAttribute(enabled = false)
    public void setSize(SizeI size) {
        this.setWidth(size.getWidth());
        this.setHeight(size.getHeight());
    }

    @MemberAttribute(enabled = false)
    public int getTop() {
        return this.getY();
    }

    public int getWidth() {
        return this.bounds.width;
    }

    public void setWidth(int width) {
        this.bounds.width = width;
    }

    public int getX() {
        return this.bounds.x;
    }

    public void setX(int x) {
        this.bounds.x = x;
    }

    public int getY() {
        return this.bounds.y;
    }


    public void setY(int y) {
        this.bounds.y = y;
    }

    /**
     * Half-open test: the left and top edges are inside, the right and bottom edges are not, so
     * (0,0,10,10) contains (9,9) but not (10,5). A rectangle with zero or negative width contains
     * no point.
     */
    public boolean containsPoint(int x, int y) {
        return x >= this.getLeft() && x < this.getRight() && y >= this.getTop() && y < this.getBottom();
    }

    public boolean containsPointObj(IntPoint2 point) {
        return this.containsPoint(point.getX(), point.getY());
    }

    /**
     * True when intersecting with this rectangle leaves rect unchanged, with edges included. For
     * (0,0,10,10), the zero-size rect (10,5,0,0) on its border counts as contained.
     */
    public boolean containsRectangle(Rectangle2 rect) {
        return Rectangle2.areEqual(rect, Rectangle2.intersect(this.copy(), rect.copy()));
    }

    @Override
    public int hashCode() {
        // By Java precedence this is (height + width) XOR (x + y); for (1,2,3,4) that is 7 ^ 3 =
        // 4. Equal rectangles always give equal codes.
        return this.getHeight() + this.getWidth() ^ this.getX() + this.getY();
    }

    /**
     * Strict test: rectangles that only touch along an edge do not intersect here, while the
     * private inclusive variant below, used by intersect, counts them.
     */
    public boolean intersectsWith(Rectangle2 rect) {
        return this.getLeft() < rect.getRight() && this.getRight() > rect.getLeft() && this.getTop() < rect.getBottom() && this.getBottom() > rect.getTop();
    }

    private boolean intersectsInclusive(Rectangle2 rect) {
        return this.getLeft() <= rect.getRight() && this.getRight() >= rect.getLeft() && this.getTop() <= rect.getBottom() && this.getBottom() >= rect.getTop();
    }

    public void translate(int x, int y)
    {
        this.bounds.x += x;
        this.bounds.y += y;
    }

    public void translateBy(IntPoint2 point)
    {
        this.bounds.x += point.getX();
        this.bounds.y += point.getY();
    }

    @Override
    public String toString() {
        return StringHelper.format("{{X={0},Y={1},Width={2},Height={3}}}", new Object[]{this.getX(), this.getY(), this.getWidth(), this.getHeight()});
    }

    /**
     * Overwrites all four values of target. The identity check against Empty stops any write into
     * the shared instance, so target must be a separate rectangle.
     */
    public void copyTo(Rectangle2 target) {
        if (target == Empty) {
            throw new InvalidOperationException("Cannot clone into read-only value");
        }
        target.setX(this.getX());
        target.setY(this.getY());
        target.setWidth(this.getWidth());
        target.setHeight(this.getHeight());
    }

    /**
     * A new rectangle is never the Empty instance, so copyTo cannot throw here.
     */
    public Rectangle2 copy() {
        Rectangle2 result = new Rectangle2();
        this.copyTo(result);
        return result;
    }

    private boolean sameValuesAs(Rectangle2 other) {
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
        if (!(obj instanceof Rectangle2)) {
            return false;
        }
        // Value equality on the same four fields that hashCode uses.
        return this.sameValuesAs((Rectangle2) obj);
    }

    public static boolean areEqual(Rectangle2 rect, Rectangle2 other) {
        return rect.equals(other);
    }

    /**
     * A null java.awt.Rectangle becomes a fresh zero rectangle; a non-null one is wrapped without
     * copying.
     */
    public static Rectangle2 fromRectangle(java.awt.Rectangle rectangle) {
        if (rectangle == null)
            return new Rectangle2();
        else
            return new Rectangle2(rectangle);
    }

    /**
     * Returns the wrapped object itself, so changes made to it also change rect; null maps to
     * null.
     */
    public static java.awt.Rectangle toRectangle(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Rectangle2 rect){
        if (rect == null)
            return null;
        else
            return rect.bounds;
    }

    /**
     * Clone and CloneTo map the CloneableBase contract onto copy and copyTo, so CloneTo into Empty
     * throws too, and an argument that is not a Rectangle2 fails the cast.
     */
    @Override
    public Object Clone()
    {
        return copy();
    }

    @Override
    public void CloneTo(Object o)
    {
        copyTo((Rectangle2)o);
    }

}
