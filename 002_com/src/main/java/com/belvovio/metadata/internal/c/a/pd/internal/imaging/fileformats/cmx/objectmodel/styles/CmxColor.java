package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cmx.objectmodel.styles;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cmx.objectmodel.enums.ColorModels;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.EnumExtensions;

/**
 * Represents an color specification.
 */
public class CmxColor
{
	/** The color model */
	private int colorModel;

	/** The color value */
	private long value;

	/**
	 * Gets the color model.
	 * @return {@code int}.
	 */
	public final int getColorModel() {
		return this.colorModel;
	}

	/**
	 * Sets the color model.
	 * @param value The value.
	 */
	public final void setColorModel(int value) {
		this.colorModel = value;
	}

	/**
	 * Gets the color value.
	 * @return {@code long}.
	 */
	public final long getValue() {
		return this.value;
	}

	/**
	 * Sets the color value.
	 * @param value The value.
	 */
	public final void setValue(long value) {
		// The value is a long, so any 32-bit pattern is kept as a non-negative number.
		this.value = value;
	}

	/** 
	 * Returns a String that represents the current Object.
	 * 
	 * @return A String that represents the current Object.
	 */
	@Override
	public String toString() {
		// The value is printed as at least eight hex digits, for example 0xFF becomes 000000FF,
		// and the model is printed as its ColorModels name.
		return StringUtils.format("[Model: {0}, Value: {1:X8}]", new Object[] {EnumExtensions.toString(ColorModels.class, this.colorModel), Long.valueOf(this.value)});
	}
}
