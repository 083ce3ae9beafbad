/*
 * Exposes bits 15, 14 and 11 of the flags word and stores separate flags, count and color space
 * fields. Unlike the otherwise matching ImageFlagsBlockB, it rejects counts below 3 and adds the
 * bit 11 accessors.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;

public class ImageFlagsBlock extends BitFieldBase
{

	/**
	 * Image flags block.
	 *
	 *  @param source Source value.
	 */
	public ImageFlagsBlock(ImageHeaderBase source)
	{
		super(source);
	}

	public final boolean isFlag15Set()
        {
            // 1 << 15 is 0x8000, the sign bit of the short word. The test still works because the
            // word widens to int with that bit set, so the masked result equals 0x8000.
            return this.isBitSet(15);
        }

        public final void setFlag15(boolean value)
        {
            this.setBit(15, value);
        }

	public final boolean isFlag14Set()
        {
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
            this.setBit(11, value);
        }

	/**
	 * Flags.
	 * 
	 */
	private int flags;

	/**
	 * This int field is separate from the inherited 16-bit flags word, and setting it changes no
	 * bit test.
	 */
	public final int getFlags() {
		return this.flags;
	}

	public final void setFlags(int value) {
		this.flags = value;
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

	/**
	 * Sets the count.
	 * @param value The value, at least 3.
	 */
        public final void setCount(int value)
        {
            // Zero, negative values, 1 and 2 throw ArgumentOutOfRangeException and leave the
            // stored count unchanged; 3 and above are stored.
            if (value < 3)
            {
                throw new ArgumentOutOfRangeException("value");
            }
    
            this.count = value;
        }

	/**
	 * Color space data.
	 * 
	 */
	private SystemArray colorSpace;

	public final SystemArray getColorSpace() {
		return this.colorSpace;
	}

	public final void setColorSpace(SystemArray value) {
		this.colorSpace = value;
	}
}
