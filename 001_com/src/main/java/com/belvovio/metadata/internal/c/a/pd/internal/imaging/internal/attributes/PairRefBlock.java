package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.RectangleF2;

/**
 * Pair of rectangular object references.
 */
public class PairRefBlock extends PairBase
{

	/**
	 * Constructor for PairRefBlock.
	 * @param source Source value
	 */
	public PairRefBlock(ImageHeaderBase source)
	{
		super(source);
	}
	
	/**
	 * Code from the high byte of the flags word.
	 * 
	 */
	public final int getCode()
        {
            // The code is read from bits 8-15; for example, flags 0x0500 gives 5.
            return ValueConverter.toInt(Byte.valueOf(this.getHighByte()), 6);
        }

	/**
	 * First rectangular object reference.
	 * 
	 */
	private RectangleF2 first = new RectangleF2();

	/**
	 * Returns a copy, so changing the result does not alter this block.
	 */
	public final RectangleF2 getFirst()
    {
        return this.first.copy();
    }

    /**
     * Stores a copy, so the caller's rectangle stays independent.
     */
    public final void setFirst(RectangleF2 value)
    {
        this.first = value.copy();
    }

	/**
	 * Second rectangular object reference.
	 * 
	 */
	private RectangleF2 second = new RectangleF2();

	/**
	 * Returns a copy, so changing the result does not alter this block.
	 */
	public final RectangleF2 getSecond()
    {
        return this.second.copy();
    }

    /**
     * Stores a copy, so the caller's rectangle stays independent.
     */
    public final void setSecond(RectangleF2 value)
    {
        this.second = value.copy();
    }

	/**
	 * Index.
	 * 
	 */
	private int index;

	public final int getIndex()
        {
            return this.index;
        }

	/**
	 * Sets Index
	 * @param value The value.
	 */
        public final void setIndex(int value)
        {
            this.index = value;
        }
}
