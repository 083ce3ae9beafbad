package com.belvovio.metadata.internal.c.a.pd.internal.drawing2;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueType;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;

/**
 * Represents an ordered pair of integer x- and y-coordinates that define a point in a two-dimensional plane.
 */

public class IntPoint extends ValueType  {

	/**
	 * The x-coordinate of this point.
	 */
	private int x;

	/**
	 * The y-coordinate of this point.
	 */
	private int y;

	public IntPoint() {
	}

	/**
	 * Initializes a new instance of the IntPoint class using coordinates specified by the parameters.
	 *
	 * @param x The horizontal position of the point.
	 * @param y The vertical position of the point.
	 */
	public IntPoint(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Gets or sets the x-coordinate of this point.
	 *
	 * @return The x-coordinate of this point.
	 */
	public int getX() {
		return x;
	}

	/**
	 * Gets or sets the x-coordinate of this point.
	 *
	 * @param value The x-coordinate of this point.
	 */
	public void setX(int value) {
		x = value;
	}

	/**
	 * Gets or sets the y-coordinate of this point.
	 *
	 * @return The y-coordinate of this point.
	 */
	public int getY() {
		return y;
	}

	/**
	 * Gets or sets the y-coordinate of this point.
	 *
	 * @param value The y-coordinate of this point.
	 */
	public void setY(int value) {
		y = value;
	}

	/**
	 * Writes through the target's setters; the target must not be null.
	 */
	public void copyTo(IntPoint target) {
		target.setX(getX());
		target.setY(getY());
	}

	public IntPoint copy() {
		IntPoint copy = new IntPoint();
		copyTo(copy);
		return copy;
	}

	@Override
	public Object clone() {
		return copy();
	}

	private boolean equalsPoint(IntPoint obj) {
		return obj.getX() == getX() && obj.getY() == getY();
	}

	@Override
	public boolean equals(Object obj) {
		// With assertions enabled, a null argument fails here instead of returning false below.
		assert obj != null;
		if (ObjectUtils.referenceEquals(null, obj))
			return false;
		if (ObjectUtils.referenceEquals(this, obj))
			return true;
		if (!(obj instanceof IntPoint))
			return false;
		return equalsPoint((IntPoint) obj);
	}

	public static boolean areEqual(IntPoint lhs, IntPoint rhs) {
		// lhs must not be null; rhs may be null only when assertions are off.
		return lhs.equals(rhs);
	}

	@Override
	public int hashCode() {
		// Overflow wraps silently, and distinct points can share a hash: (1, 0) and (0, 31) both
		// give 31. Equal points always hash alike.
		return 31 * x + y;
	}

	@Override
	public Object Clone() {
		return copy();
	}

	@Override
	public void CloneTo(Object target) {
		// The target must be an IntPoint, or the cast throws ClassCastException.
		copyTo((IntPoint) target);
	}
}
