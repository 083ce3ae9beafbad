package com.belvovio.metadata.legacy;

/** 
 Represents TIFF array tag.
*/
@SuppressWarnings("unchecked")
public abstract class TiffArrayTag<T> extends TiffTag
{
	/** 
	 Initializes a new instance of the {@link TiffArrayTag{T}} class.
	 
	 @param tagId The identifier.
	 @param tagType Type of the tag.
	 @param tagValues The tag value.
	*/
	TiffArrayTag(int tagId, int tagType, T[] tagValues)
	{
		super(com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt16(tagId, 8), tagType, tagValues);
	}

	/** 
	 Gets the tag value.
	*/
	public final T[] getTagValue()
	{
		return (T[])getRawValue();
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

		// Objects that are not a TiffTag, and tags with a different tag type, are unequal before
		// any cast is made. Two tags of the same type that are not both TiffArrayTag would fail at
		// this cast.
		return obj instanceof TiffTag && ((TiffTag)((obj instanceof TiffTag) ? obj : null)).getTagType() == getTagType() ? equalsTag((TiffArrayTag<T>) obj)
				: false;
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

		// This MetadataProperty overload applies the same type gate as equals(Object).
		return other instanceof TiffTag && ((TiffTag)((other instanceof TiffTag) ? other : null)).getTagType() ==
				getTagType() ? equalsTag((TiffArrayTag<T>) other)
				: false;
	}

	/** 
	 Returns a hash code for this instance.
	 
	 @return A hash code for this instance. 
	*/

	@Override
	public int hashCode()
	{
		// Only the array length goes into the hash, not the elements, so equal arrays always hash
		// alike. A null array counts as length 0.
		return super.hashCode() * 397 ^ (getTagValue() != null ? getTagValue().length : 0);
	}

	/** 
	 Formats the current value.
	 
	 @return Formatted string value.
	*/

	@Override
	public String getFormattedValue()
	{
		return getFormatter().format(getTagValue());
	}

	/** 
	 Check for equality on given tag.
	 
	 @param tag The tag.
	 @return 
	 <pre><c>true</c> if the specified System.Object is equal to this instance;<c>otherwise</c>, <c>false</c>.</pre> 
	*/
	private boolean equalsTag(TiffArrayTag<T> tag)
	{
		// If the isSameTag check fails, the tag is unequal and the values are not compared.
		if (isSameTag(tag))
		{
			// The same array reference, including both being null, counts as equal. If only one
			// side is null, the result is false.
			if (com.belvovio.metadata.internal.c.a.ms.e.ObjectHelper.referenceEquals(getTagValue(), tag.getTagValue()))
			{
				return true;
			}
			else if (getTagValue() != null && tag.getTagValue() != null)
			{
				return java.util.Arrays.equals(getTagValue(), tag.getTagValue());
			}
			else
			{
				return false;
			}
		}
		else
		{
			return false;
		}
	}
}
