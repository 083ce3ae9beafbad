/*
 * Property record that stores its pixel offset mode as the low byte of the flags. Setting it keeps
 * the high byte.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.records;

public final class EmfPlusSetPixelOffsetMode extends EmfPlusPropertyRecordType
{
	public EmfPlusSetPixelOffsetMode(EmfPlusRecord record)
	{
		super(record);
	}


	public byte getPixelOffsetMode()
	{
		return getLowByte();
	}

	public void setPixelOffsetMode(byte value)
	{
		setLowByte(value);
	}
}
