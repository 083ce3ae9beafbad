/*
 * Has the same shape as FloatPairBlock: independent x and y floats plus a read-only check of bit
 * 13 in the inherited flags word.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes;

/**
 * Float pair
 */
public class FloatPairBlockB extends ExtendedRecordBase
{

	/**
	 * Constructor for FloatPairBlockB.
	 * @param source Source value.
	 * 
	 */
	public FloatPairBlockB(ImageHeaderBase source)
	{
		super(source);
	}
	
	public final boolean isFlag13Set()
        {
            // True only when 0x2000 is set: a word of 0x3000 reports true and 0x1000 reports
            // false.
            return this.isBitSet(13);
        }

	/**
	 * X value.
	 * 
	 */
	private float xValue;

	public final float getXValue() {
		return this.xValue;
	}

	public final void setXValue(float value) {
		this.xValue = value;
	}

	/**
	 * Y value
	 * 
	 */
	private float yValue;

	public final float getYValue() {
		return this.yValue;
	}

	public final void setYValue(float value) {
		this.yValue = value;
	}
    
}
