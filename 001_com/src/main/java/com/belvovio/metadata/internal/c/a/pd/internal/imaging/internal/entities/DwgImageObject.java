package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.image.PositionState;

public class DwgImageObject extends DwgImageBase
{
	// Fields
	private PositionState imageDefRef;

	// Properties
	/**
	 * Gets the scale.
	 * 
	 */
	private double scale;

	public final double getScale()
	{
		return scale;
	}

	public final void setScale(double value)
	{
		scale = value;
	}

	/**
	 * Gets the file name.
	 * 
	 */
	private String fileName2;

	public final String getFileName2()
	{
		return fileName2;
	}

	public final void setFileName2(String value)
	{
		fileName2 = value;
	}

	/**
	 * Gets the value indicating whether the image has clipping boundary or not.
	 * 
	 */
	private boolean clipping;

	public final boolean isClipping()
	{
		return clipping;
	}

	public final void setClipping(boolean value)
	{
		clipping = value;
	}

	/**
	 * Gets the value indicating whether the image has adjustment on its brightness, contrast and fade values or not.
	 * 
	 */
	private boolean brightnessFlag;

	public final boolean isBrightnessFlag()
	{
		return brightnessFlag;
	}

	public final void setBrightnessFlag(boolean value)
	{
		brightnessFlag = value;
	}

	/**
	 * Gets the value indicating whether the image has transparency or not.
	 * 
	 */
	private boolean transparencyFlag;

	public final boolean isTransparencyFlag()
	{
		return transparencyFlag;
	}

	public final void setTransparencyFlag(boolean value)
	{
		transparencyFlag = value;
	}

	/**
	 * Gets the value indicating whether fade of the image is applied or not.
	 * 
	 */
	private boolean fadeFlag;

	public final boolean isFadeFlag()
	{
		return fadeFlag;
	}

	public final void setFadeFlag(boolean value)
	{
		fadeFlag = value;
	}

	/**
	 * Gets the value indicating whether the image is shown or not.
	 * 
	 */
	private boolean showFlag;

	public final boolean isShowFlag()
	{
		return showFlag;
	}

	public final void setShowFlag(boolean value)
	{
		showFlag = value;
	}

	// /#endregion

	// Constructors
	public DwgImageObject(byte[] chunk, PositionState imageDefRef)
	{
		super(chunk);

		// All three strings in read are read through this same state object.
		this.imageDefRef = imageDefRef;

		setTypeCode(11);
	}

	// Methods
	@Override
	public void read()
	{
		// The base vectors come first. Here the file name is read before the size values, in a
		// different order from DwgImageDefObject.
		super.read();

		setFileName(readString(imageDefRef));

		// two values that are read and skipped
		readInt();
		readInt();

		setWidth((double) readDouble());
		setHeight((double) readDouble());
		setFade((double) readDouble());
		setScale((double) readDouble());

		// Each flag is a whole int, and any non-zero value counts as true.
		setClipping(readInt() != 0);
		setBrightnessFlag(readInt() != 0);
		setTransparencyFlag(readInt() != 0);
		setFadeFlag(readInt() != 0);
		setShowFlag(readInt() != 0);

		// Path and the second file name are the last two fields, in this order.
		setPath(readString(imageDefRef));
		setFileName2(readString(imageDefRef));
	}

}
