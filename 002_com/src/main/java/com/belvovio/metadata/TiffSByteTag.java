package com.belvovio.metadata;

/** 
 Represents signed byte tag (8 bits).
*/
public final class TiffSByteTag extends TiffArrayTag<Byte>
{
	/** 
	 Initializes a new instance of the {@link TiffSByteTag} class.
	 
	 @param tagId The identifier.
	 @param value The tag value.
	*/
	public TiffSByteTag(int tagId, Byte[] value)
	{
		super(tagId, 6, value);
	}

	/** 
	 Get internal property value representation
	 
	 @return {@link PropertyValue}
	*/
	@Override
	PropertyValue mK()
	{
		int[] values = new int[getTagValue().length];
		for (int i = 0; i < getTagValue().length; i++)
		{
			// Each signed byte widens to an int, for example (byte) -1 becomes -1.
			values[i] = getTagValue()[i];
		}

		return new PropertyValue(values);
	}
}
