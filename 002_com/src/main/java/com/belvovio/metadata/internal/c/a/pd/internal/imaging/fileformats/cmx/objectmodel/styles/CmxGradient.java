package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cmx.objectmodel.styles;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.formatting.ObjectFormatter;

/**
 * Represents an gradient style specification.
 */
public class CmxGradient
{
	/** The angle of gradient's vector */
	private float angle;

	/** The center X offset */
	private long centerXOffset;

	/** The center Y offset */
	private long centerYOffset;

	/** The array of colors */
	private CmxColor[] colors;

	/** The edge offset */
	private int edgeOffset;

	/** The mode */
	private int mode;

	/** The array of color offsets */
	private float[] offsets;

	/** The rate method */
	private int rateMethod;

	/** The rate value */
	private int rateValue;

	/** The screen bank */
	private int screen;

	/** The number of rendering steps */
	private int steps;

	/** The fill type */
	private int type;

	/**
	 * Gets the angle of gradient's vector.
	 * @return {@code float}.
	 */
	public final float getAngle() {
		return this.angle;
	}

	/**
	 * Sets the angle of gradient's vector.
	 * @param value The value.
	 */
	public final void setAngle(float value) {
		this.angle = value;
	}

	/**
	 * Gets a value indicating the center X offset.
	 * @return {@code long}.
	 */
	public final long getCenterXOffset() {
		return this.centerXOffset;
	}

	/**
	 * Sets a value indicating the center X offset.
	 * @param value The value.
	 */
	public final void setCenterXOffset(long value) {
		// The center offsets are longs with no range check, and both default to 0.
		this.centerXOffset = value;
	}

	/**
	 * Gets a value indicating the center Y offset.
	 * @return {@code long}.
	 */
	public final long getCenterYOffset() {
		return this.centerYOffset;
	}

	/**
	 * Sets a value indicating the center Y offset.
	 * @param value The value.
	 */
	public final void setCenterYOffset(long value) {
		this.centerYOffset = value;
	}

	/**
	 * Gets the array of colors.
	 * @return {@code CmxColor[]}.
	 */
	public final CmxColor[] getColors() {
		// Colors and offsets are parallel arrays, but this class never checks that their lengths
		// match.
		return this.colors;
	}

	/**
	 * Sets the array of colors.
	 * @param value The value.
	 */
	public final void setColors(CmxColor[] value) {
		// The array is stored without a copy, so later changes by the caller show through here.
		this.colors = value;
	}

	/**
	 * Gets the edge offset.
	 * @return {@code int}.
	 */
	public final int getEdgeOffset() {
		return this.edgeOffset;
	}

	/**
	 * Sets the edge offset.
	 * @param value The value.
	 */
	public final void setEdgeOffset(int value) {
		this.edgeOffset = value;
	}

	/**
	 * Gets the mode.
	 * @return {@code int}.
	 */
	public final int getMode() {
		return this.mode;
	}

	/**
	 * Sets the mode.
	 * @param value The value.
	 */
	public final void setMode(int value) {
		this.mode = value;
	}

	/**
	 * Gets the array of color offsets.
	 * @return {@code float[]}.
	 */
	public final float[] getOffsets() {
		return this.offsets;
	}

	/**
	 * Sets the array of color offsets.
	 * @param value The value.
	 */
	public final void setOffsets(float[] value) {
		// The offsets are kept as given, with no sorting and no clamping to any range.
		this.offsets = value;
	}

	/**
	 * Gets a value indicating the rate method.
	 * @return {@code int}.
	 */
	public final int getRateMethod() {
		return this.rateMethod;
	}

	/**
	 * Sets a value indicating the rate method.
	 * @param value The value.
	 */
	public final void setRateMethod(int value) {
		this.rateMethod = value;
	}

	/**
	 * Gets a value indicating the rate value.
	 * @return {@code int}.
	 */
	public final int getRateValue() {
		return this.rateValue;
	}

	/**
	 * Sets a value indicating the rate value.
	 * @param value The value.
	 */
	public final void setRateValue(int value) {
		this.rateValue = value;
	}

	/**
	 * Gets a value indicating the screen bank.
	 * @return {@code int}.
	 */
	public final int getScreen() {
		return this.screen;
	}

	/**
	 * Sets a value indicating the screen bank.
	 * @param value The value.
	 */
	public final void setScreen(int value) {
		this.screen = value;
	}

	/**
	 * Gets a value indicating the number of steps.
	 * @return {@code int}.
	 */
	public final int getSteps() {
		return this.steps;
	}

	/**
	 * Sets a value indicating the number of steps.
	 * @param value The value.
	 */
	public final void setSteps(int value) {
		// A count of 0 is stored as is, and this class never divides by it.
		this.steps = value;
	}

	/**
	 * Gets the fill type.
	 * @return {@code int}.
	 */
	public final int getType() {
		return this.type;
	}

	/**
	 * Sets the fill type.
	 * @param value The value.
	 */
	public final void setType(int value) {
		this.type = value;
	}

	/** 
	 * Returns a String that represents the current Object.
	 * 
	 * @return A String that represents the current Object.
	 */
	@Override
	public String toString() {
		// The text is built reflectively by ObjectFormatter, so the colors and offsets arrays
		// appear in the output.
		return ObjectFormatter.format(this);
	}
}
