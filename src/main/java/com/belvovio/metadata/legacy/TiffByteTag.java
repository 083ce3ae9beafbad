package com.belvovio.metadata.legacy;

/** 
 Represents byte tag.
*/
public final class TiffByteTag extends TiffArrayTag<Byte>
{
	/** 
	 Initializes a new instance of the {@link TiffByteTag} class.
	 
	 @param tagId The identifier.
	 @param value The tag value.
	*/
	public TiffByteTag(int tagId, Byte[] value)
	{
		// Byte tags use tag type 1. The boxed array is unboxed into a byte[] for the property
		// value.
		super(tagId, 1, value);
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
