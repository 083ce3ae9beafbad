/*
 * Integer-coordinate axis-aligned rectangle stored as a mutable top-left corner plus width and
 * height. It offers edge accessors, containment and overlap tests, intersection and union, and
 * conversion from RectangleF by rounding each component. Right and bottom edges are derived on
 * demand as x + width and y + height, so the setter for one edge adjusts width or height to keep
 * the opposite edge in place. Static operations build new instances, while intersectWith, offset,
 * normalize and the setters change the receiver.
 */
package com.belvovio.metadata.internal.streams2;

import com.belvovio.metadata.internal.globalization3.CultureInfo2;
import com.belvovio.metadata.internal.lookup.BaseObject;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.streams2.system.SystemType;

import static com.belvovio.metadata.internal.streams2.internal.runtime.Conversions.doubleToInt;
import static com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper.max;
import static com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper.min;
import static com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper.formatWith;

@SystemType
public class Rectangle2 extends BaseObject {
    private int x;
    private int y;
    private int width;
    private int height;

    public Rectangle2(){
    }

    public Rectangle2(int x, int y, int width, int height){
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public Rectangle2(Point2 location, Size size){
        this.x = location.getX();
        this.y = location.getY();
        this.width = size.getWidth();
        this.height = size.getHeight();
    }

    /**
     * Shared all-zero prototype that is never returned directly; empty() hands out a fresh copy,
     * so callers can change the result without affecting later calls.
     */
    private static final Rectangle2 EMPTY = new Rectangle2();

    public static Rectangle2 empty(){
        return EMPTY.copy();
    }

    public Point2 toPoint(){
        return new Point2(x, y);
    }

    public void setLocation(Point2 location){
        x = location.getX();
        y = location.getY();
    }

    public Size getSize(){
        return new Size(width, height);
    }

    public void setSize(Size size){
        width = size.getWidth();
        height = size.getHeight();
    }

    public int getX(){
        return x;
    }

    public void setX(int x){
        this.x = x;
    }

    public int getY(){
        return y;
    }

    public void setY(int y){
        this.y = y;
    }

    public int getWidth(){
        return width;
    }

    public void setWidth(int value){
        width = value;
    }

    public int getHeight(){
        return height;
    }

    public void setHeight(int value){
        height = value;
    }

    public int getLeft(){
        return x;
    }

    /**
     * Moves the left edge while keeping the right edge fixed: with x 10 and width 20 (right 30),
     * setLeft(15) gives x 15 and width 15, and right stays 30.
     */
    public void setLeft(int value){
        int integer = value - this.x;
        this.x = value;
        this.width -= integer;
    }

    public int getTop(){
        return y;
    }

    public void setTop(int value){
        int integer = value - this.y;
        this.y = value;
        this.height -= integer;
    }

    public int getRight(){
        return x + width;
    }

    /**
     * Only width changes, so the left edge stays put: with x 10 and width 20, setRight(25) shrinks
     * width by 5 to 15.
     */
    public void setRight(int value){
        int integer = value - getRight();
        this.width += integer;
    }

    public int getBottom(){
        return y + height;
    }

    public void setBottom(int value){
        int integer = value - getBottom();
        this.height += integer;
    }

    /**
     * True only for the exact all-zero rectangle, so a zero-size rectangle at (3, 4) is not empty.
     */
    public boolean isEmpty(){
        return height == 0 && width == 0 && x == 0 && y == 0;
    }

    /**
     * Needs positive width and height plus at least one far edge beyond zero. (-5, -5, 10, 2) has
     * its right edge at 5 and counts as visible, while (-20, -20, 10, 10), with right and bottom
     * at -10, does not.
     */
    public boolean isVisible(){
        return height > 0 && width > 0 && (x + width > 0 || y + height > 0);
    }

    /**
     * Rounds each of the four components up on its own, not the right edge separately: (1.2, 0,
     * 2.5, 1) becomes (2, 0, 3, 1), whose right edge is 5 although the source right edge is 3.7.
     */
    public static Rectangle2 ceiling(RectangleF rectangleF){
        return new Rectangle2(
                doubleToInt(MathHelper.ceiling((double) rectangleF.getX())),
                doubleToInt(MathHelper.ceiling((double) rectangleF.getY())),
                doubleToInt(MathHelper.ceiling((double) rectangleF.getWidth())),
                doubleToInt(MathHelper.ceiling((double) rectangleF.getHeight())));
    }

    /**
     * Same component-wise rounding, but downward, so (1.7, 0, 2.5, 1) becomes (1, 0, 2, 1).
     */
    public static Rectangle2 floor(RectangleF rectangleF){
        return new Rectangle2(
                doubleToInt(MathHelper.floor(rectangleF.getX())),
                doubleToInt(MathHelper.floor(rectangleF.getY())),
                doubleToInt(MathHelper.floor(rectangleF.getWidth())),
                doubleToInt(MathHelper.floor(rectangleF.getHeight())));
    }

    public static Rectangle2 intersect(Rectangle2 a, Rectangle2 b){
        int x1 = max(a.x, b.x);
        int x2 = min(a.x + a.width, b.x + b.width);
        int y1 = max(a.y, b.y);
        int y2 = min(a.y + a.height, b.y + b.height);
        // Edges that only touch still pass because of >=, so (0, 0, 10, 10) and (10, 0, 5, 5) give
        // (10, 0, 0, 5), a zero-width result rather than empty(). Fully separated inputs get the
        // all-zero rectangle.
        if (x2 >= x1 && y2 >= y1){
            return new Rectangle2(x1, y1, x2 - x1, y2 - y1);
        }
        return empty();
    }

    /**
     * Returns the smallest box covering both inputs, including any gap between them: (0, 0, 2, 2)
     * and (5, 5, 1, 1) give (0, 0, 6, 6).
     */
    public static Rectangle2 union(Rectangle2 a, Rectangle2 b){
        int x1 = min(a.x, b.x);
        int x2 = max(a.x + a.width, b.x + b.width);
        int y1 = min(a.y, b.y);
        int y2 = max(a.y + a.height, b.y + b.height);
        return new Rectangle2(x1, y1, x2 - x1, y2 - y1);
    }

    /**
     * Same test as equals, but the fields are read directly off both arguments, so a null argument
     * throws NullPointerException.
     */
    public static boolean areEqual(Rectangle2 a, Rectangle2 b){
        return a.x == b.x && a.y == b.y && a.width == b.width && a.height == b.height;
    }

    public static boolean areNotEqual(Rectangle2 a, Rectangle2 b){
        return !areEqual(a, b);
    }

    public static Rectangle2 fromLTRB(int left, int top, int right, int bottom){
        return new Rectangle2(left, top, right - left, bottom - top);
    }

    /**
     * Half-open test: the left and top edges are inside and the right and bottom edges are not, so
     * a rectangle at x 10 with width 5 contains x 10 through 14 only.
     */
    public boolean contains(int x, int y){
        return this.x <= x &&
                x < this.x + this.width &&
                this.y <= y &&
                y < this.y + this.height;
    }

    public boolean containsPoint(Point2 point2){
        return contains(point2.getX(), point2.getY());
    }

    /**
     * Edge-inclusive on all four sides, so a rectangle contains itself.
     */
    public boolean containsRectangle(Rectangle2 rect){
        return (x <= rect.x) &&
                (rect.x + rect.width <= x + width) &&
                (y <= rect.y) &&
                (rect.y + rect.height <= y + height);
    }


    public void intersectWith(Rectangle2 rect){
        // The intersection is always a new instance, so its fields are copied into this one. When
        // the two rectangles do not overlap, this rectangle becomes all zero.
        Rectangle2 result = Rectangle2.intersect(rect, this);
        this.x = result.x;
        this.y = result.y;
        this.width = result.width;
        this.height = result.height;
    }

    public boolean intersects(Rectangle2 rect){
        // Strict comparisons mean rectangles that only share an edge do not intersect here, even
        // though intersect returns a zero-width rectangle for them.
        return (rect.x < x + width) &&
                (x < (rect.x + rect.width)) &&
                (rect.y < y + height) &&
                (y < rect.y + rect.height);
    }

    public void offsetBy(Point2 pos){
        offset(pos.getX(), pos.getY());
    }

    public void offset(int dx, int dy){
        x += dx;
        y += dy;
    }

    /**
     * Flips a negative size so the same area is described with non-negative size: x 10 with width
     * -5 becomes x 5 with width 5.
     */
    public void normalize(){
        if (width < 0){
            x += width;
            width = -width;
        }
        if (height < 0){
            y += height;
            height = -height;
        }
    }

    @Override
    public boolean equals(Object obj){
        if (obj == this){
            return true;
        }
        if (!(obj instanceof Rectangle2)){
            return false;
        }
        Rectangle2 comp = (Rectangle2) obj;
        return (comp.x == this.x) &&
                (comp.y == this.y) &&
                (comp.width == this.width) &&
                (comp.height == this.height);
    }

    @Override
    public int hashCode(){
        // each component is rotated by a different amount before combining
        int hash_x = x;
        // For small non-negative values the right shift adds nothing, so y 1 gives 8192. For
        // negative values the >> is sign-extending, so the high bits fill with ones.
        int hash_y = y << 13 | y >> (32 - 13);
        int hash_width = width << 26 | width >> (32 - 26);
        int hash_height = height << 7 | height >> (32 - 7);
        return hash_x ^ hash_y ^ hash_width ^ hash_height;
    }

    @Override
    public String toString(){
        return formatWith(CultureInfo2.getDefault(), "{{X={0}, Y={1}, Width={2}, Height={3}}}",
                new Object[]{x, y, width, height});
    }

    /**
     * Overwrites all four fields of target, which must be non-null; the source is left unchanged.
     */
    public void copyTo(Rectangle2 target){
        target.height = this.height;
        target.width = this.width;
        target.x = this.x;
        target.y = this.y;
    }

    public Rectangle2 copy(){
        Rectangle2 target = new Rectangle2();
        copyTo(target);
        return target;
    }

    @Override
    public Object Clone(){
        return copy();
    }

    @Override
    public void CloneTo(Object object){
        // The argument must be a Rectangle2; anything else fails the cast with ClassCastException.
        copyTo((Rectangle2) object);
    }
}
