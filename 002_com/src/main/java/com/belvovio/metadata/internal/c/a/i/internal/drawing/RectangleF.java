/*
 * Float axis-aligned rectangle backed by a java.awt.geom.Rectangle2D.Float, with derived edges
 * right = x + width and bottom = y + height. Static helpers build rectangles from edges, from
 * integer rectangles or from AWT shapes, and compute intersection, union and inflation. copy and
 * copyTo move all four fields from one instance to another. Containment and overlap tests treat
 * edges differently, as noted at each method. EMPTY is a shared all-zero instance created in the
 * static initializer, and nothing here stops it from being written to, so a blank rectangle should
 * be taken as EMPTY.copy().
 */
package com.belvovio.metadata.internal.c.a.i.internal.drawing;

import com.belvovio.metadata.internal.core.lib.imaging.internal.helpers.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.core.lib.imaging.internal.helpers.FloatHelper;
import com.belvovio.metadata.internal.core.lib.imaging.internal.lang.BaseObject;
import com.belvovio.metadata.internal.core.lib.imaging.system.ApiMarker;

import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;

@ApiMarker
public class RectangleF extends BaseObject {
    private Rectangle2D.Float rect = new Rectangle2D.Float();
    public static RectangleF EMPTY;

    public RectangleF() {
    }

    /**
     * Package-private access to the backing AWT rectangle itself, not a copy, so writes through it
     * change this object.
     */
    Rectangle2D.Float getRawRect() {
        return this.rect;
    }

    public static RectangleF ofEdges(float left, float top, float right, float bottom) {
        // Sizes are edge differences, so ofEdges(1, 2, 4, 8) gives x=1, y=2, width=3, height=6.
        return new RectangleF(left, top, right - left, bottom - top);
    }

    public static RectangleF inflated(RectangleF rect, float x, float y) {
        // Works on a fresh rectangle, so the argument is left unchanged.
        RectangleF r = new RectangleF(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
        r.inflate(x, y);
        return r;
    }

    public void inflate(float dx, float dy) {
        inflateBy(new PointF(dx, dy));
    }

    public void inflateBy(PointF p) {
        // Moves each edge outward by the offset, so width and height grow by twice that offset:
        // (10, 10, 4, 4) inflated by (1, 2) becomes (9, 8, 6, 8), and negative offsets shrink the
        // rectangle.
        this.rect.x -= p.getX();
        this.rect.y -= p.getY();
        this.rect.width += p.getX() * 2.0F;
        this.rect.height += p.getY() * 2.0F;
    }

    public static RectangleF intersect(RectangleF a, RectangleF b) {
        // Touching edges count as overlapping here, so such pairs give a zero-width or zero-height
        // rectangle instead of EMPTY.
        if (!a.intersects(b.copy())) {
            // Returns the shared EMPTY object itself rather than a copy, so the result must not be
            // modified.
            return EMPTY;
        }
        float x1 = Math.max(a.getLeft(), b.getLeft());
        float x2 = Math.min(a.getRight(), b.getRight());
        float y1 = Math.max(a.getTop(), b.getTop());
        float y2 = Math.min(a.getBottom(), b.getBottom());
        return ofEdges(x1, y1, x2, y2);
    }

    public static RectangleF union(RectangleF a, RectangleF b) {
        // Smallest rectangle covering both: (0,0,2,2) and (5,1,1,4) give left 0, top 0, right 6,
        // bottom 5, that is (0,0,6,5); empty inputs widen the result like any other.
        float x1 = Math.min(a.getLeft(), b.getLeft());
        float x2 = Math.max(a.getRight(), b.getRight());
        float y1 = Math.min(a.getTop(), b.getTop());
        float y2 = Math.max(a.getBottom(), b.getBottom());
        return ofEdges(x1, y1, x2, y2);
    }

    public static boolean equal(RectangleF r1, RectangleF r2) {
        // Compares the four fields with float ==, with no null check, so a NaN field never
        // compares equal.
        return (r1.getX() == r2.getX()) &&
                (r1.getY() == r2.getY()) &&
                (r1.getWidth() == r2.getWidth()) &&
                (r1.getHeight() == r2.getHeight());
    }

    public static RectangleF fromInt(Rectangle2 r) {
        return new RectangleF(r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }

    public RectangleF(PointF2 location, PointF size) {
        // The size is read from a PointF, its x as width and its y as height.
        rect = new Rectangle2D.Float(location.getX(), location.getY(), size.getX(), size.getY());
    }

    public RectangleF(float x, float y, float width, float height) {
        rect = new Rectangle2D.Float(x, y, width, height);
    }

    public RectangleF(RectangularShape rect) {
        // Narrows the shape's double coordinates to float, so precision beyond float is lost.
        this.rect = new Rectangle2D.Float((float) rect.getX(), (float) rect.getY(),
                (float) rect.getWidth(), (float) rect.getHeight());
    }

    public float getBottom() {
        return getY() + getHeight();
    }

    public float getHeight() {
        return this.rect.height;
    }

    public void setHeight(float height) {
        this.rect.height = height;
    }

    public boolean isEmpty() {
        // Unlike the all-zero test in Rectangle2, any rectangle with zero or negative width or
        // height counts as empty, whatever its position.
        return ((getWidth() <= 0.0F) || (getHeight() <= 0.0F));
    }

    public float getLeft() {
        return getX();
    }

    public PointF2 getLocation() {
        return new PointF2(getX(), getY());
    }

    public float getRight() {
        return getX() + getWidth();
    }

    public PointF getSize() {
        // Returns a new PointF carrying width in x and height in y; changing it does not resize
        // this rectangle.
        return new PointF(getWidth(), getHeight());
    }

    public void setSize(PointF value) {
        setWidth(value.getX());
        setHeight(value.getY());
    }

    public float getTop() {
        return getY();
    }

    public float getWidth() {
        return this.rect.width;
    }

    public void setWidth(float width) {
        this.rect.width = width;
    }

    public float getX() {
        return this.rect.x;
    }

    public void setX(float x) {
        this.rect.x = x;
    }

    public float getY() {
        return this.rect.y;
    }

    public void setY(float y) {
        this.rect.y = y;
    }

    public boolean contains(float x, float y) {
        // Half-open test: the left and top edges are inside and the right and bottom edges are
        // not, so (10, 10, 5, 5) contains (10, 10) but not (15, 10).
        return (x >= getLeft()) && (x < getRight()) && (y >= getTop()) && (y < getBottom());
    }

    public boolean containsRect(RectangleF r) {
        // Closed test: r may share any edge with this rectangle and still be contained.
        return (getX() <= r.getX()) && (r.getRight() <= getRight()) && (getY() <= r.getY()) && (r.getBottom() <= getBottom());
    }

    public int hashCode() {
        // Sums the four fields and then truncates, so (1.5, 2.5, 3, 4) hashes to 11.
        return (int) (getX() + getY() + getWidth() + getHeight());
    }

    public boolean intersects(RectangleF r) {
        // Closed test: rectangles that only share an edge or a corner still intersect.
        return (!(getLeft() > r.getRight())) && (!(getRight() < r.getLeft())) && (!(getTop() > r.getBottom())) && (!(getBottom() < r.getTop()));
    }

    private static String formatFloat(float f) {
        return FloatHelper.format(f);
    }

    public String toString() {
        return "{X=" + formatFloat(getX())
                + ",Y=" + formatFloat(getY())
                + ",Width=" + formatFloat(getWidth())
                + ",Height=" + formatFloat(getHeight())
                + "}";
    }

    public void copyTo(RectangleF obj) {
        obj.setX(getX());
        obj.setY(getY());
        obj.setWidth(getWidth());
        obj.setHeight(getHeight());
    }

    public RectangleF copy() {
        RectangleF other = new RectangleF();
        copyTo(other);
        return other;
    }

    private boolean isEqualTo(RectangleF r) {
        return (r.getX() == getX()) && (r.getY() == getY()) && (r.getWidth() == getWidth()) && (r.getHeight() == getHeight());
    }

    public boolean equals(Object obj) {
        assert (obj != null);
        if (AnnotationTypeMatcher.referenceEquals(null, obj))
            return false;
        if (AnnotationTypeMatcher.referenceEquals(this, obj))
            return true;
        if (!(obj instanceof RectangleF))
            return false;
        return isEqualTo((RectangleF) obj);
    }

    public Object Clone() {
        return copy();
    }

    public void CloneTo(Object of) {
        // Casts without a check, so an argument that is not a RectangleF raises
        // ClassCastException.
        copyTo((RectangleF) of);
    }

    static {
        RectangleF.EMPTY = new RectangleF();
    }
}
