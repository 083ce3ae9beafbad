/*
 * Pairs the flags-word accessors for bits 14 and 11 and for the low byte with stored ratio, count
 * and SystemArray fields. The stored fields are kept apart from the flags word, so writing one
 * never changes the other.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;

public class FloatIntBlock extends BitFieldBase
{

	/**
	 * Float int block.
	 *
	 * @param source Source value.
	 */
	public FloatIntBlock(ImageHeaderBase source)
	{
		super(source);
	}
	
	public final byte getLowByteValue()
        {
            return this.getLowByte();
        }

        public final void setLowByteValue(byte value)
        {
            this.setLowByteMasked(value);
        }

	public final boolean isFlag14Set()
        {
            // Bit 14 has mask 0x4000. A word of 0x4800 reports both this flag and flag 11 as set.
            return this.isBitSet(14);
        }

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
            // Writes the bit straight into the stored word, so a word of 0x4800 with false becomes
            // 0x4000.
            this.setBit(11, value);
        }
	
	/**
	 * Ratio.
	 * 
	 */
	private float ratio;

	public final float getRatio()
        {
            return this.ratio;
        }

        public final void setRatio(float value)
        {
            this.ratio = value;
        }

	/**
	 * Count.
	 * 
	 */
	private int count;

	public final int getCount()
        {
            return this.count;
        }

        public final void setCount(int value)
        {
            this.count = value;
        }

	/**
	 * Color space data
	 * 
	 */
	private SystemArray colorSpace;

	public final SystemArray getColorSpace()
        {
            // Returns the stored reference itself, so a caller that changes the array changes this
            // block's state.
            return this.colorSpace;
        }

        public final void setColorSpace(SystemArray value)
        {
            this.colorSpace = value;
        }
}
