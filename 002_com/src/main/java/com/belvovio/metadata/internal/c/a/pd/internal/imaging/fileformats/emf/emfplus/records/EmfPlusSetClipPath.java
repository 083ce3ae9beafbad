/*
 * Clipping record whose combine mode and object id are read and written through inherited flag
 * accessors. The object id is the low byte of the flags.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.records;

public final class EmfPlusSetClipPath extends EmfPlusClippingRecordType
{
	public EmfPlusSetClipPath(EmfPlusRecord record)
	{
		super(record);
	}


	public byte getCm()
	{
		return getCombineMode();
	}

	public void setCm(byte value)
	{
		setCombineMode(value);
	}

	/**
	 * the low byte in the Flags field
	 */
	public byte getObjectId()
	{
		// Reads only the low byte, so the high-byte bits stay with the combine mode.
		return getObjectIdByte();
	}

	public void setObjectId(byte value)
	{
		setObjectIdByte(value);
	}
}
