/*
 * Ties the reported width and height to bit 14 of the flags word. With the bit set both report 28
 * (0x1c); with it clear both report 36 (0x24). The setters accept only the value that matches the
 * current bit and throw InvalidDataException otherwise, so flag 14 must be set first. Scale
 * factors and bounds are stored apart from the flags.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.IO.InvalidDataException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.RectangleF2;

public class SizedRecord extends BitFieldBase
{
    
    /// <summary>
    /// Small size.
    /// </summary>
    private final static int smallSize = 0x1c;
    
    /// <summary>
    /// Large size.
    /// </summary>
    private final static int largeSize = 0x24;
    
    /// <summary>
	/// Small size.
	/// </summary>
    private final static int small2 = 28;
    
    /// <summary>
    /// Large size
    /// </summary>
    private final static int large2 = 36;

    /**
	 * Sized record
	 * 
	 * @param source Source image header base.
	 */
	public SizedRecord(ImageHeaderBase source)
	{
		super(source);
	}
        
    @Override
    public int getHeight()
        {
            // A word of 0x4000 gives 0x1c, which is 28; a word of 0 gives 0x24, which is 36.
            int ret = isFlag14Set() ? smallSize : largeSize;
            return ret;
        }

        @Override
        public void setHeight(int value)
        {
            // Only the pairs flag set with 28, or flag clear with 36, pass. After the check the
            // value goes to the parent's width setter, and getHeight keeps answering from the flag
            // alone.
            if ((isFlag14Set() && value == smallSize) 
                || (!isFlag14Set() && value == largeSize))
            {
                super.setWidth(value);
            }
            else
            {
                throw new InvalidDataException("Invalid value");
            }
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
            this.setLowByteMasked(value);
        }
        
        @Override
        public int getWidth()
        {
            // small2 and large2 equal smallSize and largeSize, so width and height always report
            // the same number.
            int ret = (isFlag14Set() ? small2 : large2);    
            return ret;
        }

        @Override
        public void setWidth(int value)
        {
            // With flag 14 clear, setWidth(28) throws and setWidth(36) passes through to the
            // parent.
            if ((isFlag14Set() && value == small2) 
                || (!isFlag14Set() && value == large2))
            {
                super.setWidth(value);
            }
            else
            {
                throw new InvalidDataException("Invalid value");
            }
        }
    
	/**
	 * Scale x.
	 * 
	 */
	private float scaleX;

	public final float getScaleX()
        {
            return this.scaleX;
        }

        public final void setScaleX(float value)
        {
            this.scaleX = value;
        }

	/**
	 * Scale y.
	 * 
	 */
	private float scaleY;

	public final float getScaleY()
        {
            return this.scaleY;
        }

	/**
	 * Sets the scale y.
	 * @param value The value.
	 */
        public final void setScaleY(float value)
        {
            this.scaleY = value;
        }

	
	/**
	 * Object bounds.
	 * 
	 */
	private RectangleF2 bounds = new RectangleF2();

	public final RectangleF2 getBounds()
        {
            return this.bounds;
        }

        public final void setBounds(RectangleF2 value)
        {
            // Passes the held instance to value.copyTo instead of replacing the field, so
            // getBounds keeps returning the same object. A null value throws NullPointerException.
            value.copyTo(this.bounds);
        }
}
