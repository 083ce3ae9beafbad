package com.belvovio.metadata.internal.imaging.drawing.shared.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core;

import com.belvovio.metadata.internal.imaging.drawing.shared.internal.array.AttributeList;
import com.belvovio.metadata.internal.array.StringUtils;
import com.belvovio.metadata.internal.conversion.ObjectBase;
import com.belvovio.metadata.internal.globalization.CultureInfo2;

/// <summary>
/// Stores a set of four float numbers that represent the location and size of a rectangle
/// </summary>
@AttributeList
public class RectangleF extends ObjectBase {

    /**
     * Represents a RectangleF structure with its properties set to zero.
     */
    private static final RectangleF ZERO = new RectangleF();

    private float height;
    private float width;
    private float x;
    private float y;

    /// <summary>
    /// Initializes a new instance of the <see cref="RectangleF"/> struct with zero value
    /// </summary>
    public RectangleF() {
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="RectangleF"/> struct
    /// </summary>
    /// <param name="x">The float value for X</param>
    /// <param name="y">The float value for Y</param>
    /// <param name="width">The float value for the width</param>
    /// <param name="height">The float value for the height</param>
    public RectangleF(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Gets or sets the x-coordinate of the left edge of the rectangular region.
     */
    public float getX() {
        return this.x;
    }

    public void setX(float value) {
        this.x = value;
    }

    /**
     * Gets or sets the y-coordinate of the top edge of the rectangular region.
     */
    public float getY() {
        return this.y;
    }

    public void setY(float value) {
        this.y = value;
    }

    /**
     * Gets or sets the width of the rectangular region defined by this <see cref="RectangleF"/>.
     */
    public float getWidth() {
        return this.width;
    }

    public void setWidth(float value) {
        this.width = value;
    }

    /**
     * Gets or sets the height of the rectangular region defined by this <see cref="RectangleF"/>.
     */
    public float getHeight() {
        return this.height;
    }

    public void setHeight(float value) {
        this.height = value;
    }

    /// <summary>
    /// Gets the x-coordinate that is the sum of X and Width property
    /// values of this <see cref="RectangleF"/>.
    /// </summary>
    public float getRight() {
        return this.getX() + this.getWidth();
    }

    /// <summary>
    /// Gets the y-coordinate that is the sum of Y and Height property
    /// values of this <see cref="RectangleF"/>.
    /// </summary>
    public float getBottom() {
        return this.getY() + this.getHeight();
    }

    /**
     * Is the object equal to the other peer
     */
    public boolean equals(Object other) {
        if (!(other instanceof RectangleF))
            return false;
        RectangleF o1 = ((RectangleF) other).copy();

        // Exact float comparison, so a NaN field makes a rectangle unequal even to itself.
        return o1.getX() == this.getX()
                && o1.getY() == this.getY()
                && o1.getWidth() == this.getWidth()
                && o1.getHeight() == this.getHeight();
    }

    /**
     * Generate a hash code for the object
     */
    public int hashCode() {
        // Each coordinate is truncated to long and rotated within 32 bits by a different amount
        // before the XOR, so fields with swapped values still tend to hash differently.
        long h = (long) getX() ^ ((long) getY() << 13 & 0xffffffffL | (long) getY() >> 19)
                ^ ((long) getWidth() << 26 & 0xffffffffL | (long) getWidth() >> 6)
                ^ ((long) getHeight() << 7 & 0xffffffffL | (long) getHeight() >> 25);
        return (int) h;
    }

    /// <summary>
    /// Gets a string representation of the object
    /// </summary>
    public String toString() {
        return StringUtils.formatWithProvider(CultureInfo2.getCurrentUICulture(),
                "{{X={0}, Y={1}, Width={2}, Height={3}}}",
                x, y, width, height);
    }

    /**
     * Copies this object into the parameter object
     */
    public void copyTo(RectangleF o) {
        o.height = this.height;
        o.width = this.width;
        o.x = this.x;
        o.y = this.y;
    }

    /**
     * Create a copy of the object
     */
    public RectangleF copy() {
        RectangleF o = new RectangleF();
        this.copyTo(o);
        return o;
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public Object Clone() {
        return copy();
    }
}
