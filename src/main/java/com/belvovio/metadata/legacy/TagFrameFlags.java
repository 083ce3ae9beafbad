package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.BooleanHelper;

/** 
 Represents frame flags in ID3 tag
*/
final public class TagFrameFlags
{
	/** 
	 Gets a value indicating whether tag should be discarded if tag is altered.
	*/
	public final boolean getTagAlterPreservation()
	{
		return tagAlterPreservation;
	}
	/** 
	 Sets a value indicating whether tag should be discarded if tag is altered.
	*/
	public final void setTagAlterPreservation(boolean value)
	{
		tagAlterPreservation = value;
	}
	private boolean tagAlterPreservation;

	/** 
	 Gets a value indicating whether tag should be discarded if file is altered.
	*/
	public final boolean getFileAlterPreservation()
	{
		return fileAlterPreservation;
	}
	/** 
	 Sets a value indicating whether tag should be discarded if file is altered.
	*/
	public final void setFileAlterPreservation(boolean value)
	{
		fileAlterPreservation = value;
	}
	private boolean fileAlterPreservation;

	/** 
	 Gets a value indicating whether frame is read-only.
	*/
	public final boolean getReadOnly()
	{
		return readOnly;
	}
	/** 
	 Sets a value indicating whether frame is read-only.
	*/
	public final void setReadOnly(boolean value)
	{
		readOnly = value;
	}
	private boolean readOnly;

	/** 
	 Gets a value indicating whether frame contains compressed data.
	*/
	public final boolean getCompression()
	{
		return compression;
	}
	/** 
	 Sets a value indicating whether frame contains compressed data.
	*/
	public final void setCompression(boolean value)
	{
		compression = value;
	}
	private boolean compression;

	/** 
	 Gets a value indicating whether frame is encrypted.
	*/
	public final boolean getEncryption()
	{
		return encryption;
	}
	/** 
	 Sets a value indicating whether frame is encrypted.
	*/
	public final void setEncryption(boolean value)
	{
		encryption = value;
	}
	private boolean encryption;


	/** 
	 Gets a value indicating whether frame belongs to a group.
	*/
	public final boolean getGroupingIdentity()
	{
		return groupingIdentity;
	}
	/** 
	 Sets a value indicating whether frame belongs to a group.
	*/
	public final void setGroupingIdentity(boolean value)
	{
		groupingIdentity = value;
	}
	private boolean groupingIdentity;

	/** 
	 Gets a value indicating whether frame with unsynchronisation is used.
	*/
	public final boolean getUnsynchronisation()
	{
		return unsynchronisation;
	}
	/** 
	 Sets a value indicating whether frame with unsynchronisation is used.
	*/
	public final void setUnsynchronisation(boolean value)
	{
		unsynchronisation = value;
	}
	private boolean unsynchronisation;

	/** 
	 Gets a value indicating whether frame contains Data Length Indicator.
	*/
	public final boolean getDataLengthIndicator()
	{
		return dataLengthIndicator;
	}

	/** 
	 Sets a value indicating whether frame contains Data Length Indicator.
	*/
	public final void setDataLengthIndicator(boolean value)
	{
		dataLengthIndicator = value;
	}
	private boolean dataLengthIndicator;

	/** 
	 Returns hash code for the current object.
	 
	 @return Hash code for the current object.
	*/

	@Override
	public int hashCode()
	{
		// Every flag is folded in with the multiply-by-397-then-XOR pattern, so the order of the
		// flags changes the result. A flag added to equals must also be folded in here, or equal
		// objects could hash differently.
		return ((((((BooleanHelper.getHashCode(this.getTagAlterPreservation()) * 397 ^
			BooleanHelper.getHashCode(this.getFileAlterPreservation())) * 397 ^
			BooleanHelper.getHashCode(this.getReadOnly())) * 397 ^
			BooleanHelper.getHashCode(this.getCompression())) * 397 ^
			BooleanHelper.getHashCode(this.getEncryption())) * 397 ^
			BooleanHelper.getHashCode(this.getGroupingIdentity())) * 397 ^
			BooleanHelper.getHashCode(this.getUnsynchronisation())) * 397 ^
			BooleanHelper.getHashCode(this.getDataLengthIndicator());
	}

	/** 
	 Determines whether the specified object is equal to the current instance.
	 
	 @param obj The object to compare with the current instance.
	 @return  <c>true</c> if the specified object is equal to the current instance; otherwise, <c>false</c>.
	*/

	@Override
	public boolean equals(Object obj)
	{
		// A non-TagFrameFlags argument, or null, becomes a null TagFrameFlags. The typed overload
		// then returns false for it.
		return this.equals(((obj instanceof TagFrameFlags) ? (TagFrameFlags)((obj instanceof TagFrameFlags) ? obj : null) : (TagFrameFlags)null));
	}

	/** 
	 Determines whether the specified flags are equal to the current instance.
	 
	 @param other The flags to compare with the current instance.
	 @return  <c>true</c> if the specified flags are equal to the current instance; otherwise, <c>false</c>.
	*/

	public final boolean equals(TagFrameFlags other)
	{
		// A null argument is never equal. This check also makes the equals(Object) overload return
		// false for any argument of another type.
		if (other == null)
			return false;
		// Comparing an instance with itself returns at once, without comparing the eight flags.
		if (com.belvovio.metadata.internal.c.a.ms.e.ObjectHelper.referenceEquals(this, other))
			return true;
		// All eight flags must match. The order of the comparisons differs from hashCode, but that
		// does not matter because the result is a plain conjunction.
		return (this.getCompression() == other.getCompression() &&
			this.getEncryption() == other.getEncryption() &&
			this.getFileAlterPreservation() == other.getFileAlterPreservation() &&
			this.getGroupingIdentity() == other.getGroupingIdentity() &&
			this.getReadOnly() == other.getReadOnly() &&
			this.getTagAlterPreservation() == other.getTagAlterPreservation() &&
			this.getUnsynchronisation() == other.getUnsynchronisation() &&
			this.getDataLengthIndicator() == other.getDataLengthIndicator());
	}
}
