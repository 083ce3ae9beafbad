package com.belvovio.metadata.legacy;

import java.util.Iterator;

/** 
 Represents Image File Directory (IFD) entry.
*/
public final class TiffIfd
{
	/** 
	 Gets the value of offset.
	*/
	public final long getOffset()
	{
		return offset;
	}
	private long offset;

	/** 
	 Gets number of entries inside the IFD.
	*/
	public final int getNumberOfEntiries()
	{
		return entries.size();
	}

	/** 
	 Initializes a new instance of the {@link TiffIfd} class.
	 
	 @param imageFileDirectory Internal IFD object.
	*/
	TiffIfd(ImageFileDirectory imageFileDirectory)
	{
		// The offset must lie in 0..4294967295, which is the unsigned 32-bit range, and the check
		// is done in float arithmetic.
		RangeGuard.checkRange("offset", 0.0F,
				com.belvovio.metadata.internal.c.a.ms.c.c.castToFloat(4294967295L, 10),
				com.belvovio.metadata.internal.c.a.ms.c.c.castToFloat(imageFileDirectory.getOffset(), 10));

		// The directory must have at least one tag, which is checked against the same upper bound.
		RangeGuard.checkRange("numOfTags", 1.0F,
				com.belvovio.metadata.internal.c.a.ms.c.c.castToFloat(4294967295L, 10),
				imageFileDirectory.getEntries().size());

		this.offset = com.belvovio.metadata.internal.c.a.ms.c.c.castToInt64(imageFileDirectory.getOffset(), 10);

		// The entry collection is held directly as returned by the directory.
		this.entries = imageFileDirectory.getEntries();

	}

	/** 
	 Exposes instance of the IFD tag entries.
	*/
	final com.belvovio.metadata.internal.c.a.ms.e.a.a.GenericList<IfdEntry> getEntries()
	{
		return entries;
	}

	private final com.belvovio.metadata.internal.c.a.ms.e.a.a.GenericList<IfdEntry> entries;

	/** 
	 Check for equality on given IFD.
	 
	 @param ifd The IFD.
	 @return 
	 <pre><c>true</c> if the specified System.Object is equal to this instance;<c>otherwise</c>, <c>false</c>.</pre> 
	*/
	public final boolean equals(TiffIfd ifd)
	{
		if (ifd == null)
		{
			return false;
		}

		// The counts are compared first, so matching every entry by id means both directories hold
		// the same ids.
		if (this.getNumberOfEntiries() != ifd.getNumberOfEntiries())
		{
			return false;
		}

		// The offset is not compared, so directories at different offsets with the same entries
		// are equal. The hash does include the offset.
		Iterator<IfdEntry> it = this.entries.getEnumerator();
		try
		{
			while (it.hasNext())
			{
				IfdEntry item = it.next();
				IfdEntry another = ifd.findById(item.getId());
				if (another == null)
				{
					return false;
				}

				if (!item.equals(another))
				{
					return false;
				}
			}

			return true;
		}
		finally
		{
			// The iterator is disposed only when it implements P.
			if (com.belvovio.metadata.internal.c.a.ms.c.c.is(it, com.belvovio.metadata.internal.c.a.ms.e.R.class))
			{
				((com.belvovio.metadata.internal.c.a.ms.e.R)it).dispose();
			}
		}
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

		return this.equals(com.belvovio.metadata.internal.c.a.ms.c.c.as(obj, TiffIfd.class));
	}

	/** 
	 Returns a hash code for this instance.
	 
	 @return A hash code for this instance. 
	*/

	@Override
	public int hashCode()
	{
		return com.belvovio.metadata.internal.c.a.ms.e.Int64.getHashCode(this.getOffset()) + this.getNumberOfEntiries();
	}

	/** 
	 Gets the Tag instance by it's ID.
	 
	 @param id The tag identifier.
	*/
	final IfdEntry findById(final int id)
	{

		// This returns the entry that d(...) matches by id.
		return this.entries.find(
				new com.belvovio.metadata.internal.c.a.ms.e.Predicate()
				{
					public boolean matches(IfdEntry tag)
					{
						return tag.getId() == id;
					}

					@Override
					public boolean invoke(Object tag)
					{
						return matches((IfdEntry)tag);
					}
				});
	}
}
