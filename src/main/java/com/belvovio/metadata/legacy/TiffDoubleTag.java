package com.belvovio.metadata.legacy;

/** 
 Represent double tag.
*/
public final class TiffDoubleTag extends TiffArrayTag<Double>
{
	/** 
	 Initializes a new instance of the {@link TiffDoubleTag} class.
	 
	 @param tagId The identifier.
	 @param value The tag value.
	*/
	public TiffDoubleTag(int tagId, Double[] value)
	{
		// Double tags use tag type 12. The boxed array is unboxed into a double[] for the property
		// value.
		super(tagId, 12, value);
	}

	/** 
	 Get internal property value representation
	 
	 @return {@link PropertyValue}
	*/
	@Override
	PropertyValue toPropertyValue()
	{
		return new PropertyValue(org.apache.commons.lang3.ArrayUtils.toPrimitive(getTagValue()));
	}
}
