package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cmx.objectmodel.specs;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.formatting.ObjectFormatter;

/**
 * Represents an rectangle specification.
 */
public class CmxRectangleSpec implements ICmxObjectSpec
{
	/** The x-coordinate of center */
	private float centerX;

	/** The y-coordinate of center */
	private float centerY;

	/** The rectangle width */
	private float width;

	/** The rectangle height */
	private float height;

	/** The rectangle radius */
	private float radius;

	/** The rotation angle */
	private float angle;

	/**
	 * Gets the x-coordinate of center.
	 * @return {@code float}.
	 */
	public final float getCenterX() {
		return this.centerX;
	}

	/**
	 * Sets the x-coordinate of center.
	 * @param value The value.
	 */
	public final void setCenterX(float value) {
		this.centerX = value;
	}

	/**
	 * Gets the y-coordinate of center.
	 * @return {@code float}.
	 */
	public final float getCenterY() {
		return this.centerY;
	}

	/**
	 * Sets the y-coordinate of center.
	 * @param value The value.
	 */
	public final void setCenterY(float value) {
		this.centerY = value;
	}

	/**
	 * Gets the rectangle width.
	 * @return {@code float}.
	 */
	public final float getWidth() {
		// The rectangle is described by its center, width and height, and no corner is stored.
		return this.width;
	}

	/**
	 * Sets the rectangle width.
	 * @param value The value.
	 */
	public final void setWidth(float value) {
		this.width = value;
	}

	/**
	 * Gets the rectangle height.
	 * @return {@code float}.
	 */
	public final float getHeight() {
		return this.height;
	}

	/**
	 * Sets the rectangle height.
	 * @param value The value.
	 */
	public final void setHeight(float value) {
		this.height = value;
	}

	/**
	 * Gets the rectangle radius.
	 * @return {@code float}.
	 */
	public final float getRadius() {
		return this.radius;
	}

	/**
	 * Sets the rectangle radius.
	 * @param value The value.
	 */
	public final void setRadius(float value) {
		// The corner radius is not limited to half the width or height here.
		this.radius = value;
	}

	/**
	 * Gets the rotation angle.
	 * @return {@code float}.
	 */
	public final float getAngle() {
		return this.angle;
	}

	/**
	 * Sets the rotation angle.
	 * @param value The value.
	 */
	public final void setAngle(float value) {
		// The angle is stored raw and is never normalized.
		this.angle = value;
	}

	/** 
	 * Returns a String that represents the current Object.
	 * 
	 * @return A String that represents the current Object.
	 */
	@Override
	public String toString() {
		// The text is built reflectively by ObjectFormatter, so it follows the current field set.
		return ObjectFormatter.format(this);
	}
}
