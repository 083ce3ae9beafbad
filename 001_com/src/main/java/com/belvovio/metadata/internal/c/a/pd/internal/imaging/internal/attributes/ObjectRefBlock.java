package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.RectangleF2;

/**
 * Rectangular object reference.
 */
public class ObjectRefBlock extends NibbleBase
{
	
	/**
	 * Object reference block.
	 * @param source Source value.
	 */
	public ObjectRefBlock(ImageHeaderBase source)
	{
		super(source);
	}
	
	/**
     * Gets or Sets Value
     */
	public final byte getNibble()
    {
        // Bits 8-11 of the flags word, in the range 0-15.
        return ValueConverter.toByte(Byte.valueOf(this.getMidNibble()), 6);
    }

	public final void setNibble(byte value)
	{
		this.setMidNibble(value);
	}
	
	/**
     * Reference to a rectangular object.
     */
	private RectangleF2 refObject = new RectangleF2();

	public final RectangleF2 getRefObject()
    {
        return this.refObject;
    }

    /**
     * Copies into the held instance rather than keeping the caller's object.
     */
    public final void setRefObject(RectangleF2 value)
    {
        value.copyTo(this.refObject);
    }
}
