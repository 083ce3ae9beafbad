/*
 * Gives the same nibble and low-byte view of the flags word as ByteFieldBlock: bits 8 to 11
 * through NibbleBase and bits 0 to 7 directly.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;

/**
 * Byte field block.
 */
public class ByteFieldBlockB extends NibbleBase
{

	/**
	 * Constructor for ByteFieldBlockB.
	 * @param source Source value.
	 */
	public ByteFieldBlockB(ImageHeaderBase source)
	{
		super(source);
	}
	
	/**
     * Gets or Sets Value
     */
	public final byte getNibble()
    {
        // A word of 0xFC00 gives a mid nibble of 0x0C, because bits 12 to 15 are masked away.
        return ValueConverter.toByte(Byte.valueOf(this.getMidNibble()), 6);
    }

	public final void setNibble(byte value)
	{
		// setMidNibble keeps only the low four bits of the converted value and moves them to bits
		// 8 to 11, so the other bits of the word are kept.
		this.setMidNibble(value);
	}
	
	/**
	 * LowByteValue
	 */
	public final byte getLowByteValue()
    {
        return this.getLowByte();
    }

    public final void setLowByteValue(byte value)
    {
        this.setLowByteMasked(value);
    }
}
