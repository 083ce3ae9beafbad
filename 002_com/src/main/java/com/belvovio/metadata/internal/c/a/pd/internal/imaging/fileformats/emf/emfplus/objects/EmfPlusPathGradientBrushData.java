/*
 * Brush data for a path gradient: flags, wrap mode and center color as ints, a center point, an
 * int array of surrounding colors, boundary data and optional extra data. Only the center point is
 * written into an owned instance; every other setter keeps the caller's value.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.objects;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.PointF;

public final class EmfPlusPathGradientBrushData extends EmfPlusBaseBrushData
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

	private int centerArgb32Color;

	public int getCenterArgb32Color()
	{
		return centerArgb32Color;
	}

	public void setCenterArgb32Color(int value)
	{
		centerArgb32Color = value;
	}

	/**
	 * This field is created eagerly so setCenterPointF has a target. The getter returns this live
	 * instance.
	 */
	private PointF centerPointF = new PointF();

	public PointF getCenterPointF()
	{
		return centerPointF;
	}

	public void setCenterPointF(PointF value)
	{
		// This writes into the existing PointF instead of storing the argument, and a null
		// argument throws NullPointerException.
		value.CloneTo(centerPointF);
	}

	/**
	 * The caller's array reference is kept, so later edits to that array show up here.
	 */
	private int[] surroundingArgb32Colors;

	public int[] getSurroundingArgb32Colors()
	{
		return surroundingArgb32Colors;
	}

	public void setSurroundingArgb32Colors(int[] value)
	{
		surroundingArgb32Colors = value;
	}

	/**
	 * This field stays null until it is set.
	 */
	private EmfPlusBoundaryBase boundaryData;

	public EmfPlusBoundaryBase getBoundaryData()
	{
		return boundaryData;
	}

	public void setBoundaryData(EmfPlusBoundaryBase value)
	{
		boundaryData = value;
	}

	private EmfPlusPathGradientBrushOptionalData optionalData;

	public EmfPlusPathGradientBrushOptionalData getOptionalData()
	{
		return optionalData;
	}

	public void setOptionalData(EmfPlusPathGradientBrushOptionalData value)
	{
		optionalData = value;
	}

}
