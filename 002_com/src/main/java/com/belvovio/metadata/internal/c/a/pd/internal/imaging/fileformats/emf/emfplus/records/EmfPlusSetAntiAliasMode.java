/*
 * Property record whose fields both live in the flags: bit 0 holds the antialiasing switch and
 * bits 1 to 7 hold the smoothing mode.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.records;

public final class EmfPlusSetAntiAliasMode extends EmfPlusPropertyRecordType
{
	public EmfPlusSetAntiAliasMode(EmfPlusRecord record)
	{
		super(record);
	}


	/**
	 * Bits 1-7 of the Flags field
	 */
	public byte getSmoothingMode()
	{
		// Masks bits 1 to 7 and shifts right by one. For example, flags 0x0B gives 0x0A shifted to
		// 5, while bit 0 is read separately.
		return (byte)((this.getFlags() & 0xFE) >> 1);
	}

	public void setSmoothingMode(byte value)
	{
		// Clears the old mode bits first so the OR on the next line cannot merge them with the new
		// value. Bit 0 is kept.
		setFlags((short)(this.getFlags() & ~0xFE));
		setFlags((short)((this.getFlags() | ((((value & 0xFF) << 1)) & 0xFFFF))));
	}

	/**
	 * Bit 0 of the Flags field
	 */
	public boolean getAntiAliasing()
	{
		return isFlagSet(0);
	}

	public void setAntiAliasing(boolean value)
	{
		setFlag(0, value);
	}
}
