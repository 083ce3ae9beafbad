package com.belvovio.metadata.legacy;

/** 
 Represents ASCII tag.
*/
public final class TiffAsciiTag extends TiffTag
{
	/** 
	 Initializes a new instance of the {@link TiffAsciiTag} class.
	 
	 @param tagId The identifier.
	 @param value The tag value.
	*/
	public TiffAsciiTag(int tagId, String value)
	{
		// ASCII tags always use tag type 2. The id goes through castToUInt16.
		super(com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt16(tagId, 8), 2, value);
	}

	/** 
	 Gets the tag value.
	*/
	public final String getTagValue()
	{
		return (String)getRawValue();
	}

	/** 
	 Formats the current value.
	 
	 @return Formatted string value.
	*/
	@Override
	public String getFormattedValue()
	{
		return getTagValue();
	}

	/** 
	 Determines whether the specified System.Object is equal to the this instance.
	 
	 @param obj The System.Object to compare with this instance.
	 @return 
	 <pre><c>true</c> if the specified System.Object is equal to this instance;<c>otherwise</c>, <c>false</c>.</pre> 
	*/

	@Override
	public boolean equals(Object obj)
	{
		// An argument that is not a TiffAsciiTag is converted with c.as(...) and then passed to
		// equalsTag.
		return equalsTag(com.belvovio.metadata.internal.c.a.ms.c.c.as(obj,
				TiffAsciiTag.class));
	}

	/** 
	 Determines whether the specified System.Object is equal to the this instance.
	 
	 @param other The <see cref="MetadataProperty">MetadataProperty</see> to compare with this instance.
	 @return 
	 <pre><c>true</c> if the specified System.Object is equal to this instance;<c>otherwise</c>, <c>false</c>.</pre> 
	*/

	@Override
	public boolean equals(MetadataProperty other)
	{

		return equalsTag(com.belvovio.metadata.internal.c.a.ms.c.c.as(other,
				TiffAsciiTag.class));
	}

	/** 
	 Returns a hash code for this instance.
	 
	 @return A hash code for this instance. 
	*/

	@Override
	public int hashCode()
	{
		// A null value adds 0 to the hash. Otherwise the string's own hash is mixed in with a
		// factor of 397.
		return super.hashCode() * 397 ^ (getTagValue() != null ? getTagValue().hashCode() : 0);
	}

	/** 
	 Get internal property value representation
	 
	 @return {@link PropertyValue}
	*/
	@Override
	PropertyValue toPropertyValue()
	{
		return new PropertyValue(getTagValue());
	}

	/** 
	 Check for equality on given tag.
	 
	 @param tag The tag.
	 @return 
	 <pre><c>true</c> if the specified System.Object is equal to this instance;<c>otherwise</c>, <c>false</c>.</pre> 
	*/
	private boolean equalsTag(TiffAsciiTag tag)
	{
		if (isSameTag(tag))
		{

			// The string comparison goes through as.equals, which compares the two string values
			// after the isSameTag check passes.
			return com.belvovio.metadata.internal.c.a.ms.e.StringHelper.equals(getTagValue(), tag.getTagValue());
		}
		else
		{
			return false;
		}
	}
}
