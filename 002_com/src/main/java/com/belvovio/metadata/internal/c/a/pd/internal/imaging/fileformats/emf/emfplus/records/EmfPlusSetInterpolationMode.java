/*
 * Property record that stores its interpolation mode as the low byte of the flags. Setting it
 * keeps the high byte.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.records;

public final class EmfPlusSetInterpolationMode extends EmfPlusPropertyRecordType
{
	public EmfPlusSetInterpolationMode(EmfPlusRecord record)
	{
		super(record);
	}


	public byte getInterpolationMode()
	{
		return getLowByte();
	}

	public void setInterpolationMode(byte value)
	{
		setLowByte(value);
	}
}
