/*
 * Holds a logical brush as three ints: a style, a 32-bit color value and a hatch, each stored
 * unchecked.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.objects;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.MetaObject;

/**
 * The logical brush object.
 */
public final class EmfLogBrushEx extends EmfObject
{
	/**
	 * The brush style.
	 */
	private int brushStyle;

	public int getBrushStyle()
	{
		return brushStyle;
	}

	public void setBrushStyle(int brushStyle)
	{
		this.brushStyle = brushStyle;
	}

	/**
	 * The argb32 color ref.
	 */
	private int argb32ColorRef;

	public int getArgb32ColorRef()
	{
		return argb32ColorRef;
	}

	public void setArgb32ColorRef(int argb32ColorRef)
	{
		this.argb32ColorRef = argb32ColorRef;
	}

	/**
	 * The brush hatch.
	 */
	private int brushHatch;

	public int getBrushHatch()
	{
		return brushHatch;
	}

	public void setBrushHatch(int brushHatch)
	{
		this.brushHatch = brushHatch;
	}

	/**
	 * Adds nothing to super.a(); unlike EmfDesignVector, there is no array field here to copy
	 * separately.
	 */
	@Override
	public MetaObject a()
	{
		return super.a();
	}
}
