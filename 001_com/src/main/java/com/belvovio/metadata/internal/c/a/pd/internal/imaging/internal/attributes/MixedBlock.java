/*
 * Exposes bit 14 and the low byte of the inherited flags word together with stored ratio, block
 * width, block height, extra and color space fields. blockWidth and blockHeight are fields of this
 * class, separate from the inherited width and height accessors, so the two pairs can hold
 * different values.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;

public class MixedBlock extends BitFieldBase
{
	
	/**
	 * The new fields start at zero and null.
	 */
	public MixedBlock(ImageHeaderBase source)
	{
		super(source);
	}

	public final boolean isFlag14Set()
        {
            return this.isBitSet(14);
        }

    public final void setFlag14(boolean value)
        {
            this.setBit(14, value);
        }
        
    public final byte getLowByteValue()
        {
            return this.getLowByte();
        }

    public final void setLowByteValue(byte value)
        {
            // Clears bits 0 to 7 first and then ORs in the converted byte, so the old low byte
            // never mixes with the new one.
            this.setLowByteMasked(value);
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
	 * Block width.
	 * 
	 */
    private int blockWidth;

    public final int getBlockWidth()
        {
            return this.blockWidth;
        }

    public final void setBlockWidth(int value)
        {
            this.blockWidth = value;
        }

    /**
	 * Block height.
	 * 
	 */
    private int blockHeight;

    public final int getBlockHeight()
        {
            return this.blockHeight;
        }

    public final void setBlockHeight(int value)
        {
            this.blockHeight = value;
        }
    
    /**
	 * Extra.
	 * 
	 */
    private int extra;

    public final int getExtra()
        {
            return this.extra;
        }

    public final void setExtra(int value)
        {
            this.extra = value;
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
