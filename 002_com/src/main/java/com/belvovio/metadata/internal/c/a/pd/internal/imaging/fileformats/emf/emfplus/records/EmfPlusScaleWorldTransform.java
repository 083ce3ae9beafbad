/*
 * Holds x and y scale factors, set after construction. The post-multiply choice is read from flag
 * bit 13 rather than stored.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.records;

public final class EmfPlusScaleWorldTransform extends EmfPlusTerminalServerRecordType
{
	private float sx;
	private float sy;


	public EmfPlusScaleWorldTransform(EmfPlusRecord record)
	{
		super(record);
	}


	/**
	 * Tests bit 13 through isFlagSet, so flags of 0x2000 give true and 0x1FFF give false.
	 */
	public boolean getPostMultipliedMatrix()
	{
		return isFlagSet(13);
	}

	public float getSx()
	{
		return sx;
	}

	public void setSx(float value)
	{
		sx = value;
	}

	public float getSy()
	{
		return sy;
	}

	public void setSy(float value)
	{
		sy = value;
	}
}
