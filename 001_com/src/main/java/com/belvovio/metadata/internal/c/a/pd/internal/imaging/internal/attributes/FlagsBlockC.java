/*
 * Combines flags-word accessors for bits 14 and 11 and for the low byte with two independent
 * fields, an int value and a SystemArray. The bit accessors read and write the flags word
 * inherited from the header. The value and color space fields are plain storage and are not
 * derived from that word.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;

/**
 * Flags block.
 */
public class FlagsBlockC extends BitFieldBase
{

	/**
	 * Flags block
	 * 
	 * @param source Source value.
	 */
	public FlagsBlockC(ImageHeaderBase source)
	{
		super(source);
	}
	
	public final boolean isFlag14Set()
        {
            // isBitSet builds 1 << 14 = 0x4000 and reports true only when that bit of the flags
            // word is set.
            return this.isBitSet(14);
        }

        /**
         * setBit sets or clears this one bit and leaves every other bit of the word as it was.
         */
        public final void setFlag14(boolean value)
        {
            this.setBit(14, value);
        }

	public final boolean isFlag11Set()
        {
            return this.isBitSet(11);
        }

        public final void setFlag11(boolean value)
        {
            this.setBit(11, value);
        }

	public final byte getLowByteValue()
        {
            return this.getLowByte();
        }

        public final void setLowByteValue(byte value)
        {
            this.setLowByteMasked(value);
        }
	
	/**
	 * Value.
	 * 
	 */
	private int value;

	public final int getValue()
	{
		return this.value;
	}

	public final void setValue(int value)
	{
		this.value = value;
	}

	/**
	 * Color space data.
	 * 
	 */
	private SystemArray colorSpace;

	public final SystemArray getColorSpace()
        {
            return this.colorSpace;
        }

        public final void setColorSpace(SystemArray value)
        {
            this.colorSpace = value;
        }

}
