package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.mime.format.core.internal.common.StringHelper;
import com.belvovio.metadata.internal.c.a.e.internal.hashtable.NumberUtil;

/** 
 * Represents a metadata entry with a {@link MetadataKey} key and a string value.
*/
public class MetadataItem implements Comparable
{
	/** 
	 <summary>
	 Gets or sets a value indicating whether the value is primary for metadata key.
	 </summary>
	*/
	private boolean primary;

	public final boolean isPrimary()
	{
		return this.primary;
	}

	public final void setPrimary(boolean value)
	{
		this.primary = value;
	}

	/** 
	 <summary>
	 Gets or sets the key of the entry.
	 </summary>
	*/
	private MetadataKey key;
	public final MetadataKey getKey()
	{
		return this.key;
	}
	public final void setKey(MetadataKey value)
	{
		this.key = value;
	}

	/** 
	 <summary>
	 Gets or sets the value of the entry.
	 </summary>
	*/
	private String value;
	public final String getValue()
	{
		return this.value;
	}
	public final void setValue(String value)
	{
		this.value = value;
	}

	@Override
	public String toString()
	{
		return StringHelper.format(md.a(new byte[]{}), new Object[] { this.getKey(), this.getValue() });
	}

	@Override
	public int hashCode()
	{
		return this.getValue() == null ? 0 : this.getValue().hashCode();
	}

	public final boolean equalsEntry(MetadataItem obj)
	{
		if (obj == null)
		{
			return false;
		}
		return StringHelper.equalsOrdinal(this.toString(), obj.toString());
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj == null)
		{
			return false;
		}
		if (!NumberUtil.isInstance2(obj, MetadataItem.class))
		{
			return false;
		}
		return this.equalsEntry((MetadataItem)obj);
	}

	public final int compareByValue(MetadataItem other)
	{
		if (other == null)
		{
			return 1;
		}
		return StringHelper.compareComparison(this.getValue(), other.getValue(), (short) 3);
	}

	@Override
	public int compareTo(Object other)
	{
		return compareByValue((MetadataItem)other);
	}
}
