/*
 * Packs a seven-bit scale into bits 1 to 7 of the flags word and a flag into bit 0.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;

public class ScaleFlagsBlock extends ByteBase
{
	
	/**
	 * Scale flags block.
	 *
	 * @param source Source value
	 */
	public ScaleFlagsBlock(ImageHeaderBase source)
	{
		super(source);
	}

      	/**
	 * Gets the scale
	 * @return Value to get.
	 */
        public final byte getScale()
        {
            // Masks with 0xfe and shifts right by 1, so a word of 0x0007 gives a scale of 3 with
            // bit 0 left out.
            return (byte)((this.getFlagsWord() & 0xfe) >> 1);
        }

        /**
         * Sets Scale
         * @param value to set.
         */
        public final void setScale(byte value)
        {
            // Keeps the high byte and bit 0 (mask 0xff01) and clears the old scale, so the OR that
            // follows cannot merge old and new bits.
            this.setFlagsWord((short)(this.getFlagsWord() & 0xff01));
            this.setFlagsWord((short)(this.getFlagsWord()
                        | ValueConverter.toInt(Byte.valueOf((byte)(ValueConverter.toInt(Byte.valueOf(value), 6) << 1)), 6)));
        }

	public final boolean isFlag0Set()
        {
            return this.isBitSet(0);
        }

        public final void setFlag0(boolean value)
        {
            this.setBit(0, value);
        }
}
