/*
 * Exposes two parts of the shared flags word: the nibble in bits 8 to 11, which is read and
 * written through NibbleBase, and the low byte in bits 0 to 7.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;

public class ByteFieldBlock extends NibbleBase
{
	
   /**
	 * Byte field block.
	 *
	 * @param source Source value
	 */
	public ByteFieldBlock(ImageHeaderBase source)
	{
		super(source);
	}
		
	/**
	 * Gets or Sets Value
	 * Value
	 */
	public final byte getNibble()
        {
            // getMidNibble masks with 0xf00 and shifts right by 8, so a word of 0x0A35 yields 0x0A
            // before conversion.
            return ValueConverter.toByte(Byte.valueOf(this.getMidNibble()), 6);
        }

	public final void setNibble(byte value)
	{
		this.setMidNibble(value);
	}

	public final byte getLowByteValue()
        {
            return this.getLowByte();
        }

        public final void setLowByteValue(byte value)
        {
            // Clears bits 0 to 7 before ORing in the converted value.
            this.setLowByteMasked(value);
        }
}
