/*
 * Property record that stores its compositing quality as the low byte of the flags. Setting it
 * leaves the high byte untouched.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.records;

public final class EmfPlusSetCompositingQuality extends EmfPlusPropertyRecordType
{
	public EmfPlusSetCompositingQuality(EmfPlusRecord record)
	{
		super(record);
	}


	public byte getCompositingQuality()
	{
		return getLowByte();
	}

	public void setCompositingQuality(byte value)
	{
		setLowByte(value);
	}
}
