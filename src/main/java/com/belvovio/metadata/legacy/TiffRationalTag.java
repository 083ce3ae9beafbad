package com.belvovio.metadata.legacy;

/** 
 Represents rational tag.
*/
public final class TiffRationalTag extends TiffArrayTag<Rational>
{
	/** 
	 Initializes a new instance of the {@link TiffRationalTag} class.
	 
	 @param tagId The identifier.
	 @param value The tag value.
	*/
	public TiffRationalTag(int tagId, Rational[] value)
	{
		super(tagId, 5, value);
	}

	/** 
	 Get internal property value representation
	 
	 @return {@link PropertyValue}
	*/
	@Override
	PropertyValue toPropertyValue()
	{
		double[] values = new double[getTagValue().length];
		for (int i = 0; i < getTagValue().length; i++)
		{
			// Each rational becomes its double value, for example 1/3 becomes about 0.333.
			values[i] = getTagValue()[i].getValue();
		}

		return new PropertyValue(values);
	}
}
