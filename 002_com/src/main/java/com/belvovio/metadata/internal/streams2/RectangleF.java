/*
 * Floating-point counterpart of the integer rectangle: a mutable corner plus width and height,
 * with derived right and bottom edges and containment tests. It also offers intersection, union,
 * division of every component by a scalar, and construction from two corner points, from edges or
 * from an integer rectangle. Edge setters move one edge and adjust the size so the opposite edge
 * stays put. Static factories always build new instances, while the setters, copyTo and CloneTo
 * change existing ones.
 */
package com.belvovio.metadata.internal.streams2;

import com.belvovio.metadata.internal.streams2.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.globalization3.CultureInfo2;
import com.belvovio.metadata.internal.lookup.BaseObject;
import com.belvovio.metadata.internal.streams2.system.SystemType;

import static com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper.max;
import static com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper.min;
import static com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper.formatWith;

@SystemType
public class RectangleF extends BaseObject {
    private float x;
    private float y;
    private float width;
    private float height;

    public RectangleF(){
        this.x = 0;
        this.y = 0;
        this.width = 0;
        this.height = 0;
    }

    public RectangleF(float x, float y, float width, float height){
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public RectangleF(PointF location, SizeF size){
        this.x = location.getX();
        this.y = location.getY();
        this.width = size.getWidth();
        this.height = size.getHeight();
    }

    /**
     * Shared zero prototype; empty() returns a copy of it, so the shared instance is never handed
     * out.
     */
    private static final RectangleF EMPTY = new RectangleF();

    public static RectangleF empty(){
        return EMPTY.copy();
    }

    public PointF toPointF(){
        return new PointF(x, y);
    }

    public void setLocation(PointF location){
        x = location.getX();
        y = location.getY();
    }

    public SizeF getSize(){
        return new SizeF(width, height);
    }

    public void setSize(SizeF size){
        width = size.getWidth();
        height = size.getHeight();
    }

    public float getX(){
        return x;
    }

    public void setX(float x){
        this.x = x;
    }

    public float getY(){
        return y;
    }

    public void setY(float y){
        this.y = y;
    }

    public float getWidth(){
        return width;
    }

    public void setWidth(float value){
        width = value;
    }

    public float getHeight(){
        return height;
    }

    public void setHeight(float value){
        height = value;
    }

    public float getLeft(){
        return x;
    }

    /**
     * Keeps the right edge fixed: with x 1.5 and width 4 (right 5.5), setLeft(2.5) gives x 2.5 and
     * width 3.
     */
    public void setLeft(float value){
        float integer = value - this.x;
        this.x = value;
        this.width -= integer;
    }

    public float getTop(){
        return y;
    }

    public void setTop(float value){
        float integer = value - this.y;
        this.y = value;
        this.height -= integer;
    }

    public float getRight(){
        return x + width;
    }

    /**
     * Changes only width: with x 1 and width 4, setRight(3.5) leaves width 2.5.
     */
    public void setRight(float value){
        float integer = value - getRight();
        this.width += integer;
    }

    public float getBottom(){
        return y + height;
    }

    public void setBottom(float value){
        float integer = value - getBottom();
        this.height += integer;
    }

    /**
     * Unlike the integer rectangle, emptiness depends only on size. Any width or height that is
     * zero, negative or NaN makes it empty wherever it sits, so (5, 5, 0, 3) is empty.
     */
    public boolean isEmpty(){
        boolean result = false;
        if ((width > 0) && (height > 0)){
            result = false;
            return result;
        }
        result = true;
        return result;
    }

    /**
     * Sorts the coordinates first, so the result never has negative size whichever point comes
     * first: (4, 1) and (2, 3) give (2, 1, 2, 2).
     */
    public static RectangleF fromPoints(PointF pt1, PointF pt2){
        float left = min(pt1.getX(), pt2.getX());
        float right = max(pt1.getX(), pt2.getX());
        float top = min(pt1.getY(), pt2.getY());
        float bottom = max(pt1.getY(), pt2.getY());
        return fromLTRB(left, top, right, bottom);
    }

    public static RectangleF intersect(RectangleF a, RectangleF b){
        float x1 = max(a.x, b.x);
        float x2 = min(a.x + a.width, b.x + b.width);
        float y1 = max(a.y, b.y);
        float y2 = min(a.y + a.height, b.y + b.height);
        // As in the integer version, touching edges give a zero-size rectangle and disjoint inputs
        // give the all-zero one.
        if (x2 >= x1 && y2 >= y1){
            return new RectangleF(x1, y1, x2 - x1, y2 - y1);
        }
        return empty();
    }

    public static RectangleF union(RectangleF a, RectangleF b){
        float x1 = min(a.x, b.x);
        float x2 = max(a.x + a.width, b.x + b.width);
        float y1 = min(a.y, b.y);
        float y2 = max(a.y + a.height, b.y + b.height);
        return new RectangleF(x1, y1, x2 - x1, y2 - y1);
    }

    public static boolean areEqual(RectangleF a, RectangleF b){
        return a.x == b.x && a.y == b.y && a.width == b.width && a.height == b.height;
    }

    /**
     * The == test also matches negative zero, so both zeros are rejected. Every component is
     * divided, including the position: (2, 4, 6, 8) divided by 2 gives (1, 2, 3, 4).
     */
    public static RectangleF divide(RectangleF rect, float divisor){
        if (divisor == 0.0F){
            throw new ArgumentException2("divider", "Division by zero is not allowed.");
        }
        return new RectangleF((rect.x / divisor), (rect.y / divisor), (rect.width / divisor),
                (rect.height / divisor));
    }

    /**
     * Each int is widened to float, which keeps values up to 2^24 in magnitude exact; larger
     * values may round.
     */
    public static RectangleF fromRectangle(Rectangle2 r){
        return new RectangleF(r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }

    public static RectangleF fromLTRB(float left, float top, float right, float bottom){
        return new RectangleF(left, top, right - left, bottom - top);
    }

    /**
     * Left and top edges count as inside; right and bottom edges do not.
     */
    public boolean contains(float x, float y){
        return this.x <= x &&
                x < this.x + this.width &&
                this.y <= y &&
                y < this.y + this.height;
    }

    public boolean containsRectangle(RectangleF rect){
        return (x <= rect.x) &&
                (rect.x + rect.width <= x + width) &&
                (y <= rect.y) &&
                (rect.y + rect.height <= y + height);
    }

    @Override
    public boolean equals(Object obj){
        if (obj == this){
            return true;
        }
        if (!(obj instanceof RectangleF)){
            return false;
        }
        RectangleF comp = (RectangleF) obj;
        // Float == treats 0.0 and -0.0 as equal and never matches a NaN, so a rectangle with a NaN
        // component equals only itself, through the identity check.
        return (comp.x == this.x) &&
                (comp.y == this.y) &&
                (comp.width == this.width) &&
                (comp.height == this.height);
    }

    @Override
    public int hashCode(){
        // components are truncated to long and shifted as in the integer variant
        long hash_x = (long) x;
        // Casting to long drops the fraction, so 1.2 and 1.7 hash alike. With y 1 this term is
        // 8192, and the final int cast keeps only the low 32 bits of the combined value.
        long hash_y = (long) y << 13 | (long) y >> (32 - 13);
        long hash_width = (long) width << 26 | (long) width >> (32 - 26);
        long hash_height = (long) height << 7 | (long) height >> (32 - 7);
        return (int) (hash_x ^ hash_y ^ hash_width ^ hash_height);
    }

    @Override
    public String toString(){
        return formatWith(CultureInfo2.getDefault(), "{{X={0}, Y={1}, Width={2}, Height={3}}}",
                new Object[]{x, y, width, height});
    }

    /**
     * Overwrites all four fields of target, which must be non-null.
     */
    public void copyTo(RectangleF target){
        target.height = this.height;
        target.width = this.width;
        target.x = this.x;
        target.y = this.y;
    }

    public RectangleF copy(){
        RectangleF target = new RectangleF();
        copyTo(target);
        return target;
    }

    @Override
    public Object Clone(){
        return copy();
    }

    @Override
    public void CloneTo(Object object){
        // Anything other than a RectangleF fails the cast with ClassCastException.
        copyTo((RectangleF) object);
    }
}
