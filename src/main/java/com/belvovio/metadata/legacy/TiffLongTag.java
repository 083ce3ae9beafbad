package com.belvovio.metadata.legacy;

/** 
 Represents unsigned 32-bit (1 DWORD) integer.
*/
public final class TiffLongTag extends TiffArrayTag<Long>
{
	/** 
	 Initializes a new instance of the {@link TiffLongTag} class.
	 
	 @param tagId The identifier.
	 @param value The tag value.
	*/
	public TiffLongTag(int tagId, Long[] value)
	{
		super(tagId, 4, value);
	}

	/** 
	 Get internal property value representation
	 
	 @return {@link PropertyValue}
	*/
	@Override
	PropertyValue toPropertyValue()
	{
		// Each boxed Long is converted to a long. A null array throws here.
		long[] values = new long[getTagValue().length];

		for (int i = 0; i < getTagValue().length; i++)
		{
			values[i] = com.belvovio.metadata.internal.c.a.ms.c.c.castToInt64(getTagValue()[i], 10);
		}

		return new PropertyValue(values);
	}
}
