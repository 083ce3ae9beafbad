package com.belvovio.metadata.internal.buffers;

import com.belvovio.metadata.internal.imaging.raster2.core.internal.util.ObjectTypes;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.util.StringConcat;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.globalization.Locale2;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.interop.ValueBase;
import com.belvovio.metadata.internal.imaging.raster2.core.system.DataContract;

/**
 * Represents an ordered pair of single-precision floating-point x- and
 * y-coordinates that defines a point in a two-dimensional plane.
 */
@DataContract
public class FloatPoint extends ValueBase {

    private static final FloatPoint EMPTY = new FloatPoint();

	private float x;
	private float y;

    /**
	 * Initializes a new instance of {@link FloatPoint} class.
     */
    public FloatPoint() {
    }

	/**
	 * Initializes a new instance of {@link FloatPoint} struct.
     *
	 * @param x2
	 *            Float type x-coordinate of the {@link FloatPoint}.
	 * @param y2
	 *            Float type y-coordinate of the {@link FloatPoint}.
     */
    public FloatPoint(float x2, float y2) {
        x = x2;
        y = y2;
    }

	/**
	 * Gets the x-coordinate of this {@link FloatPoint}.
     *
	 * @return Float value representing x-coordinate.
     */
    public float getX() {
        return x;
    }

	/**
	 * Sets the x-coordinate of this {@link FloatPoint}.
     *
	 * @param value
	 *            Float type x-coordinate of the {@link FloatPoint}.
     */
    public void setX(float value) {
        x = value;
    }

	/**
	 * Gets the y-coordinate of this {@link FloatPoint}.
     *
	 * @return Float value representing y-coordinate.
     */
    public float getY() {
        return y;
    }

	/**
	 * Sets the y-coordinate of this {@link FloatPoint}.
     *
	 * @param value
	 *            Float type y-coordinate of the {@link FloatPoint}.
     */
    public void setY(float value) {
        y = value;
    }

	/**
	 * Specifies whether this {@link FloatPoint} contains the same coordinates
	 * as the specified {@link Object}.
     *
	 * @return true if obj is a {@link FloatPoint} and has the same coordinates
	 *         as this {@link FloatPoint}.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof FloatPoint)) {
            return false;
        }

        FloatPoint comp = (FloatPoint)obj;

        // Also requires the same runtime type, so a subclass instance never equals a plain
        // FloatPoint. Float == makes NaN unequal to itself and 0.0 equal to -0.0.
        return (comp.getX() == this.getX()) &&
        		(comp.getY() == this.getY()) &&
        		(ObjectTypes.getTypeOf(comp).isSameType(ObjectTypes.getTypeOf(this)));
    }

	/**
	 * Returns the hash code for this instance.
     *
	 * @return The hash code built from both coordinates.
     */
    @Override
    public int hashCode() {
        // Coordinates are truncated toward zero, with x shifted into the high 16 bits and y masked
        // to the low 16. Example: (1.7, 2.2) gives (1 << 16) | 2 = 65538. Equal points always hash
        // equally, and points that differ only in fractions collide.
        return (((int)this.x << 16) | ((int)this.y & (int)0xffff));
    }

	/**
	 * Converts this struct to a human readable string.
     *
	 * @return A string that represents this object.
     */
    @Override
    public String toString() {
        return StringConcat.format(Locale2.getInvariant(), "{{X={0}, Y={1}}}", new Object[] {x, y});
    }

    /**
	 * Copies the contents of this {@link FloatPoint} instance to the
	 * destination {@link FloatPoint} instance.
	 *
	 * @param dest Destination {@link FloatPoint}
     */
    public void copyTo(FloatPoint dest) {
        // dest must be non-null. Fields are written directly, bypassing the setters.
        dest.x = this.x;
        dest.y = this.y;
    }

    /**
	 * Returns a deep copy of this {@link FloatPoint} instance.
	 *
	 * @return A deep clone of this {@link FloatPoint} instance.
     */
    public FloatPoint copy() {
        FloatPoint point = new FloatPoint();
        this.copyTo(point);
        return point;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object recipient) {
        // recipient must be a FloatPoint, otherwise the cast throws ClassCastException.
        this.copyTo((FloatPoint)recipient);
    }
}
