package com.belvovio.metadata.legacy;

/** 
 Represents float tag.
*/
public final class TiffFloatTag extends TiffArrayTag<Float>
{
	/** 
	 Initializes a new instance of the {@link TiffFloatTag} class.
	 
	 @param tagId The identifier.
	 @param value The tag value.
	*/
	public TiffFloatTag(int tagId, Float[] value)
	{
		// Float tags use tag type 11. The boxed array is unboxed into a float[] for the property
		// value.
		super(tagId, 11, value);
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
