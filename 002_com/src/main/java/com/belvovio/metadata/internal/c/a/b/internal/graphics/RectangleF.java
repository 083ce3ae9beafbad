/*
 * Float rectangle whose x, y, width and height live in a wrapped Rectangle2D.Float, with edge
 * accessors, growth, containment tests, value equality and copying. Every getter and setter reads
 * or writes that one wrapped object, and toRectangle2D hands it out directly, so changes made
 * through the returned Rectangle2D show up in the RectangleF.
 */
package com.belvovio.metadata.internal.c.a.b.internal.graphics;

import com.belvovio.metadata.internal.imaging.drawing.engine.internal.array.AttributeList;
import com.belvovio.metadata.internal.array.FloatComparer;
import com.belvovio.metadata.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.conversion.ObjectBase;

import java.awt.geom.RectangularShape;

@AttributeList
public class RectangleF extends ObjectBase {
    private java.awt.geom.Rectangle2D.Float rect = new java.awt.geom.Rectangle2D.Float();
    /**
     * A single shared zero-size instance; because RectangleF is mutable, setters called on it
     * change the value every user of RectangleF.empty sees.
     */
    public static RectangleF empty = new RectangleF();

    public RectangleF() {
    }

    java.awt.geom.Rectangle2D.Float getRectangle2D() {
        return this.rect;
    }

    /**
     * Converts edges to position and size: (10, 20, 30, 50) gives x 10, y 20, width 20, height 30,
     * and a right edge left of the left edge yields a negative width.
     */
    public static RectangleF fromLTRB(float left, float top, float right, float bottom) {
        return new RectangleF(left, top, right - left, bottom - top);
    }

    public void inflate(float width, float height) {
        inflate(new SizeF(width, height));
    }

    /**
     * Moves each side outward by the given amount, so width and height grow by twice it: (0, 0,
     * 10, 10) inflated by (2, 3) becomes (-2, -3, 14, 16); negative amounts shrink the rectangle.
     */
    public void inflate(SizeF size) {
        this.rect.x -= size.getWidth();
        this.rect.y -= size.getHeight();
        this.rect.width += size.getWidth() * 2.0f;
        this.rect.height += size.getHeight() * 2.0f;
    }

    public static RectangleF fromIntRect(IntRect intRect) {
        return new RectangleF(intRect.getX(), intRect.getY(), intRect.getWidth(), intRect.getHeight());
    }

    public RectangleF(PointF pointF, SizeF sizeF) {
        this.rect = new java.awt.geom.Rectangle2D.Float(pointF.getX(), pointF.getY(), sizeF.getWidth(), sizeF.getHeight());
    }

    public RectangleF(float x, float y, float width, float height) {
        this.rect = new java.awt.geom.Rectangle2D.Float(x, y, width, height);
    }

    /**
     * Narrows the shape's double coordinates to float.
     */
    public RectangleF(RectangularShape rectangularShape) {
        this.rect = new java.awt.geom.Rectangle2D.Float((float) rectangularShape.getX(), (float) rectangularShape.getY(), (float) rectangularShape.getWidth(), (float) rectangularShape.getHeight());
    }

    public float getBottom() {
        return getTop() + getHeight();
    }

    public float getHeight() {
        return this.rect.height;
    }

    public void setHeight(float height) {
        this.rect.height = height;
    }

    /**
     * A rectangle with zero or negative width or height counts as empty, wherever it lies.
     */
    public boolean isEmpty() {
        return getWidth() <= 0.0f || getHeight() <= 0.0f;
    }

    public float getLeft() {
        return getX();
    }

    public float getRight() {
        return getX() + getWidth();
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

    /**
     * Half-open test: left and top edges are inside, right and bottom edges are not, so (0, 0, 10,
     * 10) contains (0, 0) but not (10, 5).
     */
    public boolean contains(float x, float y) {
        return x >= getLeft() && x < getRight() && y >= getTop() && y < getBottom();
    }

    /**
     * Unlike contains, edges may coincide here, so a rectangle contains itself.
     */
    public boolean containsRect(RectangleF rectangleF) {
        return getX() <= rectangleF.getX() && rectangleF.getRight() <= getRight() && getY() <= rectangleF.getY() && rectangleF.getBottom() <= getBottom();
    }

    /**
     * Sums the four values and truncates to int, so (1.5, 2.5, 3, 4) hashes to 11; rectangles that
     * equals treats as equal get the same hash.
     */
    public int hashCode() {
        return (int) (getX() + getY() + getWidth() + getHeight());
    }

    private static String format(float value) {
        return FloatComparer.format(value);
    }

    public String toString() {
        return "{X=" + format(getX()) + ",Y=" + format(getY()) + ",Width=" + format(getWidth()) + ",Height=" + format(getHeight()) + "}";
    }

    public void copyTo(RectangleF rectangleF) {
        rectangleF.setX(getX());
        rectangleF.setY(getY());
        rectangleF.setWidth(getWidth());
        rectangleF.setHeight(getHeight());
    }

    public RectangleF copy() {
        RectangleF rectangleF = new RectangleF();
        copyTo(rectangleF);
        return rectangleF;
    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Compares the four floats exactly with ==, with no tolerance.
     */
    private boolean equalsRect(RectangleF rectangleF) {
        return rectangleF.getX() == getX() && rectangleF.getY() == getY() && rectangleF.getWidth() == getWidth() && rectangleF.getHeight() == getHeight();
    }

    @Override
    public boolean equals(Object obj) {
        assert obj != null;
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof RectangleF)) {
            return false;
        }
        return equalsRect((RectangleF) obj);
    }

    public static java.awt.geom.Rectangle2D.Float toRectangle2D(RectangleF rectangleF) {
        if (rectangleF == null) {
            return null;
        }
        return rectangleF.getRectangle2D();
    }

    public Object Clone() {
        return copy();
    }
}
