/*
 * Property record that stores its text rendering hint as the low byte of the flags. Setting it
 * keeps the high byte.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.records;

public final class EmfPlusSetTextRenderingHint extends EmfPlusPropertyRecordType
{
	public EmfPlusSetTextRenderingHint(EmfPlusRecord record)
	{
		super(record);
	}


	public byte getTextRenderingHint()
	{
		return getLowByte();
	}

	public void setTextRenderingHint(byte value)
	{
		setLowByte(value);
	}

}
