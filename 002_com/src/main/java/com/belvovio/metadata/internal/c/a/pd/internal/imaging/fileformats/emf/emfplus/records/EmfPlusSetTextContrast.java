/*
 * Property record that stores text contrast in the low 12 bits of the flags. The top four bits are
 * preserved on every write.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;

public final class EmfPlusSetTextContrast extends EmfPlusPropertyRecordType
{
	public EmfPlusSetTextContrast(EmfPlusRecord record)
	{
		super(record);
	}


	/**
	 * The low 12 bits of the Flags field.
	 */
	public short getTextContrast()
	{
		// For example, flags 0x35DC gives 0x05DC, which is 1500.
		return (short)(this.getFlags() & 0x0FFF);
	}

	public void setTextContrast(short value)
	{
		// Accepts 1000 to 2200 inclusive. Both limits fit in 12 bits (maximum 4095), so the mask
		// below drops no part of an accepted value.
		if (value < 1000 || value > 2200)
			throw new ArgumentOutOfRangeException("value");
		// Clears the old contrast bits before the OR, otherwise leftover bits would merge with the
		// new value.
		setFlags((short) (this.getFlags() & (~0x0FFF)));
		setFlags((short) (this.getFlags() | (value & 0x0FFF)));
	}
}
