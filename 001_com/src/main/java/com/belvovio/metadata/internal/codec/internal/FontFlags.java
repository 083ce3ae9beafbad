/*
 * Holds a 16-bit flag word read from a FlagsReader and answers single-bit and bit-range queries on
 * it, with bits numbered from the most significant end.
 */
package com.belvovio.metadata.internal.codec.internal;

final class FontFlags
{
	/**
	 * Positions 8 to 15 are the low 8 bits; for example, flags 0x1234 give 0x34.
	 */
	public final int getHighByte()
	{
		return this.getBitField(Byte.SIZE, Short.SIZE - 1);
	}

	// Bits are numbered from the most significant one
	public final boolean isBitSet(int pos)
	{
		final short mask = (short)(1 << (Short.SIZE - 1 - pos));
		return BitUtil.hasFlag(this.flags, mask);
	}

	/**
	 * The range is inclusive: the value is shifted left by fromIndex, masked to 16 bits, then
	 * shifted right so that the field ends at bit 0.
	 */
	public final int getBitField(int fromIndex, int toIndex)
	{
		final int value = this.flags & 0xFFFF;
		final int sh = Short.SIZE - 1 - (toIndex - fromIndex);
		return ((value << fromIndex) & 0xFFFF) >> sh;
	}

	public final boolean isBit3Set()
	{
		return this.isBitSet(3);
	}

	public final boolean isBit4Set()
	{
		return this.isBitSet(4);
	}

	public final boolean isBit1Set()
	{
		return this.isBitSet(1);
	}

	public final int getFlags()
	{
		return this.flags & 0xFFFF;
	}

	private short flags;

	public FontFlags()
	{
	}

	public final void read(FlagsReader reader) throws Exception
	{
		this.flags = reader.readShort();
	}
}
