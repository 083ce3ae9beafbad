/*
 * Stores flags, count and color space fields next to accessors for bits 15 and 14 of the inherited
 * flags word. It matches ImageFlagsBlock except that it has no bit 11 accessors and no lower bound
 * on count.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;

/**
 * Image flags block.
 */
public class ImageFlagsBlockB extends BitFieldBase
{

	/**
	 * Constructor for ImageFlagsBlockB.
	 * @param source Source value.
	 */
	public ImageFlagsBlockB(ImageHeaderBase source)
	{
		super(source);
	}
	
	public final boolean isFlag15Set()
        {
            return this.isBitSet(15);
        }

        public final void setFlag15(boolean value)
        {
            // Setting bit 15 makes the short word negative; for example 0x0000 becomes 0x8000,
            // which is stored as -32768.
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

	
	/**
	 * Flags.
	 * 
	 */
	private int flags;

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

	public final int getCount() {
		return this.count;
	}

	public final void setCount(int value) {
		// Any int is accepted, including zero and negative values.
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
