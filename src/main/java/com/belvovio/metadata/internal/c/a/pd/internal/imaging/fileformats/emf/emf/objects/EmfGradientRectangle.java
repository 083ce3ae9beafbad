package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.objects;

/**
 * Gradient rectangle. The UpperLeft and LowerRight members contain offsets into a vertex array
 * that give the upper-left and lower-right corners of the rectangle to be filled.
 */
public final class EmfGradientRectangle extends EmfObject
{
	/**
	 * The UpperLeft.
	 */
	private int upperLeft;

	public int getUpperLeft()
	{
		return this.upperLeft;
	}

	/**
	 * This is an index into a vertex array held elsewhere; no bounds check is made here.
	 */
	public void setUpperLeft(int value)
	{
		this.upperLeft = value;
	}

	/**
	 * The LowerRight.
	 */
	private int lowerRight;

	public int getLowerRight()
	{
		return this.lowerRight;
	}

	public void setLowerRight(int value)
	{
		this.lowerRight = value;
	}
}
