package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.c.c;
import com.belvovio.metadata.internal.c.a.ms.e.ObjectHelper;
import com.belvovio.metadata.internal.c.a.ms.e.StringHelper;

/** 
 <para>
 Represents the XMP header processing instruction.</para>
*/
@Deprecated
public final class XmpHeaderPI implements IXmlValue
{
	/** 
	 <para>Initializes a new instance of the <see cref="T:BelvoVio.Metadata.Formats.Xmp.XmpHeaderPI" /> class.</para>
	*/
	public XmpHeaderPI()
	{
	}
	
	/** 
	 <para>Initializes a new instance of the <see cref="T:BelvoVio.Metadata.Formats.Xmp.XmpHeaderPI" /> class
	 the new instance with the specified <paramref name="guid" /> value.</para>
	*/
	public XmpHeaderPI(String guid)
	{
		setGuid(guid);
	}
	
	private String guid;
	
	public final String getGuid()
	{
		return guid;
	}
	
	public final void setGuid(String value)
	{
		guid = value;
	}
	
	/** 
	 <para>Returns the XML representation of the value.</para>
	*/
	@Override
	public final String getXmlValue()
	{
		return StringHelper.format("<?{0} begin=\"{1}\" id=\"{2}\" ?>", "xpacket", "\uFEFF", getGuid());
	}
	
	/** 
	 <para>Determines whether the specified <paramref name="other" /> <see cref="T:BelvoVio.Metadata.Formats.Xmp.XmpHeaderPI" /> object is equal to the current
	 <see cref="T:BelvoVio.Metadata.Formats.Xmp.XmpHeaderPI" /> object.</para>
	*/
	public final boolean equals(XmpHeaderPI other)
	{
		if (other == null)
		{
			return false;
		}
		if (ObjectHelper.referenceEquals(getGuid(), other.getGuid()))
		{
			return true;
		}
		// A null guid and an empty guid count as equal.
		if (StringHelper.isNullOrEmpty(getGuid()) && StringHelper.isNullOrEmpty(other.getGuid()))
		{
			return true;
		}
		return StringHelper.equals(getGuid(), other.getGuid(), (short) 5);
	}
	
	/** 
	 <para>Determines whether the specified <see cref="T:System.Object" />
	 is equal to the current <see cref="T:System.Object" />.</para>
	*/
	@Override
	public boolean equals(Object obj)
	{
		if (obj == null)
		{
			return false;
		}
		return equals(c.as(obj, XmpHeaderPI.class));
	}
	
	/** 
	 <para>Serves as a hash function for a particular type.</para>
	*/
	@Override
	public int hashCode()
	{
		// The guid is lowercased before hashing, so ids that differ only in letter case hash
		// alike. A null guid adds nothing, and an empty one adds "".hashCode(), which is 0, so
		// null and empty hash the same, as equals requires.
		int h = 13 + "XmpHeader".hashCode();
		if (getGuid() != null)
		{
			h += StringHelper.toLower(getGuid()).hashCode();
		}
		return h;
	}
}
