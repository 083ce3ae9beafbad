package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cmx.objectmodel.specs;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.formatting.ObjectFormatter;

/**
 * Represents an path point specification.
 */
public class CmxPathPointSpec
{
	/** The x-coordinate of point */
	private float x;

	/** The y-coordinate of point */
	private float y;

	/** The jumping type */
	private int jumpType;

	/** The closed path flag */
	private boolean closedPath;

	/** The Bezier order */
	private int bezierOrder;

	/**
	 * Gets the x-coordinate of point.
	 * @return {@code float}.
	 */
	public final float getX() {
		// Coordinates are stored as given, and this class applies no transform to them.
		return this.x;
	}

	/**
	 * Sets the x-coordinate of point.
	 * @param value The value.
	 */
	public final void setX(float value) {
		this.x = value;
	}

	/**
	 * Gets the y-coordinate of point.
	 * @return {@code float}.
	 */
	public final float getY() {
		return this.y;
	}

	/**
	 * Sets the y-coordinate of point.
	 * @param value The value.
	 */
	public final void setY(float value) {
		this.y = value;
	}

	/**
	 * Gets the type of jumping.
	 * @return {@code int}.
	 */
	public final int getJumpType() {
		return this.jumpType;
	}

	/**
	 * Sets the type of jumping.
	 * @param value The value.
	 */
	public final void setJumpType(int value) {
		this.jumpType = value;
	}

	/**
	 * Gets a value indicating whether the path is closed.
	 * @return {@code boolean}.
	 */
	public final boolean isClosedPath() {
		// This is a per-point flag, so a path can mix open and closed segments point by point.
		return this.closedPath;
	}

	/**
	 * Sets a value indicating whether the path is closed.
	 * @param value The value.
	 */
	public final void setClosedPath(boolean value) {
		this.closedPath = value;
	}

	/**
	 * Gets the Bezier order.
	 * @return {@code int}.
	 */
	public final int getBezierOrder() {
		return this.bezierOrder;
	}

	/**
	 * Sets the Bezier order.
	 * @param value The value.
	 */
	public final void setBezierOrder(int value) {
		// The order is stored without a range check, and 0 is the default until it is set.
		this.bezierOrder = value;
	}

	/** 
	 * Returns a String that represents the current Object.
	 * 
	 * @return A String that represents the current Object.
	 */
	@Override
	public String toString() {
		// The text is built reflectively by ObjectFormatter from the current fields.
		return ObjectFormatter.format(this);
	}
}
