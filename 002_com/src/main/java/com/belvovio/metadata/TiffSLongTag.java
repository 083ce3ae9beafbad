package com.belvovio.metadata;

/** 
 Represents signed 32-bit (1 DWORD) integer.
*/
public final class TiffSLongTag extends TiffArrayTag<Integer>
{
	/** 
	 Initializes a new instance of the {@link TiffSLongTag} class.
	 
	 @param tagId The identifier.
	 @param value The tag value.
	*/
	public TiffSLongTag(int tagId, Integer[] value)
	{
		// Signed long tags use tag type 9. The boxed array is unboxed into an int[] for the
		// property value.
		super(tagId, 9, value);
	}

	/** 
	 Get internal property value representation
	 
	 @return {@link PropertyValue}
	*/
	@Override
	PropertyValue mK()
	{
		return new PropertyValue(org.apache.commons.lang3.ArrayUtils.toPrimitive(getTagValue()));
	}
}
