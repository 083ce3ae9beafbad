/*
 * Exposes bit 15 and the low byte of the inherited flags word and stores a separate int flags
 * field.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes;

public class SingleFlagBlock extends BitFieldBase
{
	
    /**
	 * Single flag block
	 * 
	 */
	public SingleFlagBlock(ImageHeaderBase source)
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

	public final boolean isFlag15Set()
        {
            // The mask 0x8000 is the sign bit of the short word, so this is true exactly when the
            // word is negative.
            return this.isBitSet(15);
        }

        public final void setFlag15(boolean value)
        {
            this.setBit(15, value);
        }

	/**
	 * Flags.
	 * 
	 */
	private int flags;

	public final int getFlags()
        {
            return this.flags;
        }

        public final void setFlags(int value)
        {
            this.flags = value;
        }
}
