/*
 * Brush data for a linear gradient: an int flags word and wrap mode, a bounding RectangleF, start
 * and end colors as packed ints, and an optional-data object. Every setter stores its argument
 * directly except setRectF, which writes into the rectangle the brush already owns.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.objects;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.RectangleF;

public final class EmfPlusLinearGradientBrushData extends EmfPlusBaseBrushData
{

	private int brushDataFlags;

	public int getBrushDataFlags()
	{
		return brushDataFlags;
	}

	public void setBrushDataFlags(int value)
	{
		brushDataFlags = value;
	}

	private int wrapMode;

	public int getWrapMode()
	{
		return wrapMode;
	}

	public void setWrapMode(int value)
	{
		wrapMode = value;
	}

	/**
	 * This field is created eagerly so setRectF always has a target. getRectF hands out this same
	 * instance, so edits made through the returned rectangle change the brush.
	 */
	private RectangleF rectF = new RectangleF();

	public RectangleF getRectF()
	{
		return rectF;
	}

	public void setRectF(RectangleF value)
	{
		// This writes into the existing field instead of keeping the argument, and a null argument
		// throws NullPointerException.
		value.CloneTo(rectF);
	}

	private int startArgb32Color;

	public int getStartArgb32Color()
	{
		return startArgb32Color;
	}

	public void setStartArgb32Color(int value)
	{
		startArgb32Color = value;
	}

	private int endArgb32Color;

	public int getEndArgb32Color()
	{
		return endArgb32Color;
	}

	public void setEndArgb32Color(int value)
	{
		endArgb32Color = value;
	}

	private EmfPlusLinearGradientBrushOptionalData optionalData;

	public EmfPlusLinearGradientBrushOptionalData getOptionalData()
	{
		return optionalData;
	}

	public void setOptionalData(EmfPlusLinearGradientBrushOptionalData value)
	{
		optionalData = value;
	}

};
