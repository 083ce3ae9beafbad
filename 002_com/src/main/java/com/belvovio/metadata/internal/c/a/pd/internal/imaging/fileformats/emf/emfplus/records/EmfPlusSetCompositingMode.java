/*
 * Property record that stores its compositing mode as the low byte of the flags. Setting it leaves
 * the high byte untouched.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.records;

public final class EmfPlusSetCompositingMode extends EmfPlusPropertyRecordType
{
	public EmfPlusSetCompositingMode(EmfPlusRecord record)
	{
		super(record);
	}


	public byte getCompositingMode()
	{
		return getLowByte();
	}

	public void setCompositingMode(byte value)
	{
		setLowByte(value);
	}
}
