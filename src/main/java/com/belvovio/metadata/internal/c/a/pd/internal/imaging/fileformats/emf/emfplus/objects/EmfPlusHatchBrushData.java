/*
 * Brush data for a hatch pattern: background and foreground colors as packed 32-bit ints and an
 * int hatch style code, each stored unchecked.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.objects;

public final class EmfPlusHatchBrushData extends EmfPlusBaseBrushData
{

	private int backArgb32Color;

	public int getBackArgb32Color()
	{
		return backArgb32Color;
	}

	public void setBackArgb32Color(int value)
	{
		backArgb32Color = value;
	}

	private int foreArgb32Color;

	public int getForeArgb32Color()
	{
		return foreArgb32Color;
	}

	public void setForeArgb32Color(int value)
	{
		foreArgb32Color = value;
	}

	/**
	 * The style is a raw int code, so any value is stored as given without a range check.
	 */
	private int hatchStyle;

	public int getHatchStyle()
	{
		return hatchStyle;
	}

	public void setHatchStyle(int value)
	{
		hatchStyle = value;
	}

}
