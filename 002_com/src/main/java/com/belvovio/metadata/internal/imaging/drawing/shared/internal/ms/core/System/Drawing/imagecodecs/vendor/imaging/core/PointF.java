package com.belvovio.metadata.internal.imaging.drawing.shared.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core;

import com.belvovio.metadata.internal.imaging.drawing.shared.internal.array.AttributeList;
import com.belvovio.metadata.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.array.StringUtils;
import com.belvovio.metadata.internal.conversion.ObjectBase;
import com.belvovio.metadata.internal.globalization.CultureInfo2;

/// <summary>
/// Represents a point in a two-dimensional plane.
/// </summary>
@AttributeList
public class PointF extends ObjectBase
{

    /**
     * Represents a <see cref="PointF"/> object whose x and y coordinates are 0.
     */
    private static final PointF ZERO = new PointF();

    private float x;
    private float y;

    /// <summary>
    /// Initializes a new instance of the <see cref="PointF"/> structure.
    /// </summary>
    public PointF() {
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="PointF"/> structure.
    /// </summary>
    /// <param name="x">The float value for X</param>
    /// <param name="y">The float value for Y</param>
    public PointF(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Gets or sets the x coordinate value.
     */
    public float getX() {
        return this.x;
    }

    public void setX(float value) {
        this.x = value;
    }

    /**
     * Gets or sets the y coordinate value.
     */
    public float getY() {
        return this.y;
    }

    public void setY(float value) {
        this.y = value;
    }

    /**
     * Is the object equal to the other peer
     */
    public boolean equals(Object other) {
        // Equality requires the same runtime type, so a subclass instance never equals a plain
        // PointF even with matching coordinates.
        if (!(other instanceof PointF))
            return false;
        PointF o = ((PointF) other).copy();
        return o.getX() == this.getX()
                && o.getY() == this.getY()
                && ObjectUtils.getType(o).isEquivalentTo(ObjectUtils.getType(this));
    }

    /**
     * Generate a hash code for the object
     */
    public int hashCode() {
        // The coordinates are truncated to int, so points that differ only in their fractions
        // share a hash. That keeps the hash consistent with equals, since equal points always hash
        // alike.
        return ((int) x << 16) | ((int) y & 0xFFFF);
    }

    /// <summary>
    /// Gets a string representation of the object
    /// </summary>
    @Override
    public String toString() {
        // The format pattern uses doubled braces, so the output is wrapped in literal braces, for
        // example {X=1.5, Y=2}.
        return StringUtils.formatWithProvider(CultureInfo2.getCurrentUICulture(),
                "{{X={0}, Y={1}}}", x, y);
    }

    /**
     * Copies this object into the parameter object
     */
    public void copyTo(PointF o) {
        o.x = this.x;
        o.y = this.y;
    }

    /**
     * Create a copy of the object
     */
    public PointF copy() {
        PointF o = new PointF();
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
