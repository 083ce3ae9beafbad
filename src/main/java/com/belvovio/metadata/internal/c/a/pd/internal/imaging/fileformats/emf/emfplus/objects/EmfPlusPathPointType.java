/*
 * One point entry in which the low four bits of data are the type and the next four bits are the
 * flags. All three setters update data, type and flags together.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.objects;

public final class EmfPlusPathPointType extends EmfPlusBasePointType
{
	private int data;

	public int getData()
	{
		return data;
	}

	public void setData(int value)
	{
		data = value;
		// For example, data 0x23 gives flags 2 and type 3. Bits above the low byte stay only in
		// data.
		flags = value >> 4 & 0xF;
		type = value & 0xF;
	}

	private int type;

	public int getType()
	{
		return type;
	}

	public void setType(int value)
	{
		type = value;
		data &= 0xF0;
		data |= type & 0xFF;
	}

	private int flags;

	public int getFlags()
	{
		return flags;
	}

	public void setFlags(int value)
	{
		flags = value;
		data &= 0x0F;
		data |= flags << 4 & 0xFF;
	}

};
