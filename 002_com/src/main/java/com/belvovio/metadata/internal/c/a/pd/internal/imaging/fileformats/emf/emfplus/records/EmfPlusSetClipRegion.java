/*
 * Clipping record whose combine mode and object id are kept in the flags. The object id is the low
 * byte, handled through the inherited accessors.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.records;

public final class EmfPlusSetClipRegion extends EmfPlusClippingRecordType
{
	public EmfPlusSetClipRegion(EmfPlusRecord record)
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

	// the low byte in the Flags field
	public byte getObjectId()
	{
		return getObjectIdByte();
	}

	public void setObjectId(byte value)
	{
		setObjectIdByte(value);
	}
}
