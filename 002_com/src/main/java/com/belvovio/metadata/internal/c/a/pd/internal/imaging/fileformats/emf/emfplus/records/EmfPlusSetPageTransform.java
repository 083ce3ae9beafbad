/*
 * Holds a page scale set after construction. The page unit is read from the low byte of the flags
 * and has no setter here.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.records;

public final class EmfPlusSetPageTransform extends EmfPlusTerminalServerRecordType
{
	private float pageScale;


	public EmfPlusSetPageTransform(EmfPlusRecord record)
	{
		super(record);
	}


	/**
	 * the low byte in the Flags field
	 */
	public int getPageUnit()
	{
		// getLowByte returns a signed byte, so a low byte of 0xFF widens to -1, not 255.
		return (int)getLowByte();
	}

	public float getPageScale()
	{
		return pageScale;
	}

	public void setPageScale(float value)
	{
		pageScale = value;
	}
}
