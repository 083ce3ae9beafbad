/*
 * Run-length point entry packed into one int: bit 0 is the Bezier flag, bits 2 to 7 are the run
 * count, and bits 8 to 15 are a point-type byte. That byte is unpacked into, and repacked from, an
 * EmfPlusPathPointType.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.objects;

public final class EmfPlusPathPointTypeRle extends EmfPlusBasePointType
{
	private int data;

	public int getData()
	{
		return data;
	}

	public void setData(int value)
	{
		data = value;
	}

	public boolean getBezier()
	{
		return (data & 1) == 1;
	}

	public void setBezier(boolean value)
	{
		if (value)
		{
			data |= 1;
		}
		else
		{
			data &= 0xFFFE;
		}
	}

	public byte getRunCount()
	{
		// For example, data 0x0314 masks to 0x14, and shifting right by 2 gives a run count of 5.
		return (byte) ((data & 0xFC) >> 2);
	}

	public void setRunCount(byte value)
	{
		data &= ~0xFC;
		data |= ((value & 0xFF) << 2 & 0xFC);
	}

	public EmfPlusPathPointType getPointType()
	{
		// For example, data 0x2301 gives byte 0x23, so the returned new object has type 3 and
		// flags 2.
		int pointFlagsData = data >> 8 & 0xFF;
		EmfPlusPathPointType value = new EmfPlusPathPointType();
		value.setType((pointFlagsData & 0xF));
		value.setFlags((pointFlagsData >> 4 & 0xF));
		return value;
	}

	public void setPointType(EmfPlusPathPointType value)
	{
		int pointFlagsData = (value.getFlags() << 4 | value.getType()) << 8;
		// This clears only bits 8 to 15 before inserting the new type byte, so the Bezier and run
		// count bits survive.
		data &= 0x7FFF00FF;
		data |= pointFlagsData;
	}

};
