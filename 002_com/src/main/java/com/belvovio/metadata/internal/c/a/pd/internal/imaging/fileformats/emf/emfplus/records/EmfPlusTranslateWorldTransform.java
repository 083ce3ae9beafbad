/*
 * Holds x and y translation offsets, set after construction. Whether the matrix is post-multiplied
 * is read from flag bit 13.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.records;

public final class EmfPlusTranslateWorldTransform extends EmfPlusTerminalServerRecordType
{
	private float dx;
	private float dy;


	public EmfPlusTranslateWorldTransform(EmfPlusRecord record)
	{
		super(record);
	}


	/**
	 * Tests bit 13 through isFlagSet, so flags 0x2000 give true, and any other flag bits do not
	 * affect the result.
	 */
	public boolean getPostMultipliedMatrix()
	{
		return isFlagSet(13);
	}

	public float getDx()
	{
		return dx;
	}

	public void setDx(float value)
	{
		dx = value;
	}

	public float getDy()
	{
		return dy;
	}

	public void setDy(float value)
	{
		dy = value;
	}
}
