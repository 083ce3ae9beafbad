package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cmx.objectmodel.specs;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.formatting.ObjectFormatter;

/**
 * Represents an ellipse specification.
 */
public class CmxEllipseSpec implements ICmxObjectSpec
{
	/** The angle of primary radius vector */
	private float angle1;

	/** The angle of secondary radius vector */
	private float angle2;

	/** The ellipse rotation angle */
	private float rotation;

	/** The pie flag */
	private boolean pie;

	/** The x-coordinate of center */
	private float centerX;

	/** The y-coordinate of center */
	private float centerY;

	/** The diameter x */
	private float diameterX;

	/** The diameter y */
	private float diameterY;

	/**
	 * Gets the angle of primary radius vector.
	 * @return {@code float}.
	 */
	public final float getAngle1() {
		// Angles are stored raw as floats, and this class never normalizes or converts their
		// units.
		return this.angle1;
	}

	/**
	 * Sets the angle of primary radius vector.
	 * @param value The value.
	 */
	public final void setAngle1(float value) {
		this.angle1 = value;
	}

	/**
	 * Gets the angle of secondary radius vector.
	 * @return {@code float}.
	 */
	public final float getAngle2() {
		return this.angle2;
	}

	/**
	 * Sets the angle of secondary radius vector.
	 * @param value The value.
	 */
	public final void setAngle2(float value) {
		this.angle2 = value;
	}

	/**
	 * Gets the rotation angle.
	 * @return {@code float}.
	 */
	public final float getRotation() {
		return this.rotation;
	}

	/**
	 * Sets the rotation angle.
	 * @param value The value.
	 */
	public final void setRotation(float value) {
		this.rotation = value;
	}

	/**
	 * Gets a value indicating whether vector between radii must be filled.
	 * @return {@code boolean}.
	 */
	public final boolean getPie() {
		// This is a plain flag that stays false by default, and nothing in this class ties it to
		// the angles.
		return this.pie;
	}

	/**
	 * Sets a value indicating whether vector between radii must be filled.
	 * @param value The value.
	 */
	public final void setPie(boolean value) {
		this.pie = value;
	}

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
		// The center and diameters are independent fields, so a zero or negative diameter is
		// stored without any check.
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
	 * Gets the horizontal diameter.
	 * @return {@code float}.
	 */
	public final float getDiameterX() {
		return this.diameterX;
	}

	/**
	 * Sets the horizontal diameter.
	 * @param value The value.
	 */
	public final void setDiameterX(float value) {
		this.diameterX = value;
	}

	/**
	 * Gets the vertical diameter.
	 * @return {@code float}.
	 */
	public final float getDiameterY() {
		return this.diameterY;
	}

	/**
	 * Sets the vertical diameter.
	 * @param value The value.
	 */
	public final void setDiameterY(float value) {
		this.diameterY = value;
	}

	/** 
	 * Returns a String that represents the current Object.
	 * 
	 * @return A String that represents the current Object.
	 */
	@Override
	public String toString() {
		// The text is built reflectively by ObjectFormatter, so renaming or adding a field changes
		// this output.
		return ObjectFormatter.format(this);
	}
}
