package com.belvovio.metadata.internal.c.a.e.internal.memcache;

import com.belvovio.metadata.internal.vendor.imaging.core.system.ObjectBase;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.helpers.StringHelper;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.globalization.CultureInfo;

/**
 * Float-based rectangle utility.
 */
public class RectangleF extends ObjectBase {
    /**
     * The same instance is handed to every caller that reads it. Copy it before changing it.
     */
    private static final RectangleF EMPTY;

    private float height;
    private float width;
    private float x;
    private float y;

    static {
        EMPTY = new RectangleF();
    }

    /**
     * Initializes a new empty rectangle.
     */
    public RectangleF() {
    }

    /**
     * Initializes a new rectangle using given parameters.
     *
     * @param x      X coordinate of the left side.
     * @param y      Y coordinate of the top.
     * @param width  Width of the rectangle.
     * @param height Height of the rectangle.
     */
    public RectangleF(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * X coordinate of the left side of the rectangle.
     */
    public float getX() {
        return this.x;
    }

    public void setX(float value) {
        this.x = value;
    }

    /**
     * Y coordinate of the top side of the rectangle.
     */
    public float getY() {
        return this.y;
    }

    public void setY(float value) {
        this.y = value;
    }

    /**
     * Width of the rectangle.
     */
    public float getWidth() {
        return this.width;
    }

    public void setWidth(float value) {
        this.width = value;
    }

    /**
     * Height of the rectangle.
     */
    public float getHeight() {
        return this.height;
    }

    public void setHeight(float value) {
        this.height = value;
    }

    /**
     * Float sum, so very large x plus a small width may round back to x.
     */
    public float getRight() {
        return (this.getX() + this.getWidth());
    }

    public float getBottom() {
        return (this.getY() + this.getHeight());
    }

    @Override
    public boolean equals(Object obj) {
        if ((obj instanceof RectangleF) == false) {
            return false;
        }
        RectangleF other = ((RectangleF) obj).copy();
        // Compares with ==, so 0.0 and -0.0 match, and a NaN component makes the rectangles
        // unequal.
        return (((((other.getX() == this.getX()) && (other.getY() == this.getY()))
                && (other.getWidth() == this.getWidth())) && (other.getHeight() == this.getHeight())));
    }

    @Override
    public int hashCode() {
        // Each component is truncated to a long before mixing, so rectangles differing only in
        // fractions hash alike, for example x=1.2 and x=1.7. The 0xFFFFFFFFL masks keep the left
        // shifts within 32 bits before the final int cast.
        return (int) ((long) this.getX() ^ ((((long) this.getY() << 13) & 0xFFFFFFFFL) | ((long) this.getY() >> 19)) ^ ((((long) this.getWidth() << 26) & 0xFFFFFFFFL) | ((long) this.getWidth() >> 6)) ^ ((((long) this.getHeight() << 7) & 0xFFFFFFFFL) | ((long) this.getHeight() >> 25)));
    }

    @Override
    public String toString() {
        // Invariant culture keeps the decimal separator fixed whatever the default locale.
        return StringHelper.formatWithProvider(CultureInfo.getInvariantCulture(), "{{X={0}, Y={1}, Width={2}, Height={3}}}", this.x, this.y, this.width, this.height);
    }

    public void copyTo(RectangleF output) {
        output.height = this.height;
        output.width = this.width;
        output.x = this.x;
        output.y = this.y;
    }

    public RectangleF copy() {
        RectangleF output = new RectangleF();
        this.copyTo(output);
        return output;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    @Override
    public Object Clone() {
        return this.copy();
    }
}
