package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.Guid;
import com.belvovio.metadata.internal.c.a.ms.e.StringHelper;
import com.belvovio.metadata.internal.c.a.ms.e.ArgumentException;
import com.belvovio.metadata.internal.c.a.ms.e.ArgumentNullException;

import java.util.UUID;

/** 
 <para>
 Represents UUID XMP value type.</para>
*/
@Deprecated
public final class XmpGuid extends XmpTypeBase
{
	private String prefix;
	private Guid guid = new Guid();
	
	/** 
	 <para>The XMP GUID prefix value.</para>
	*/
	public final String getPrefix()
	{
		return prefix;
	}
	
	public final void setPrefix(String value)
	{
		prefix = value;
	}
	
	/** 
	 <para>The UUID value.</para>
	*/
	public final UUID getValue()
	{
		return Guid.toUuid(getGuid());
	}
	
	final Guid getGuid()
	{
		return guid.copyGuid();
	}
	
	public final void setValue(UUID value)
	{
		setGuid(Guid.fromUuid(value));
	}
	
	final void setGuid(Guid value)
	{
		guid = value.copyGuid();
	}
	
	/** 
	 <para>Initializes a new instance of the <see cref="T:BelvoVio.Metadata.Formats.Xmp.XmpGuid" /> class.
	 the new instance with the specified <paramref name="value" />. If the specified string consists of string representation of GUID, 
	 setup new <b>BelvoVio.Metadata.Formats.Xmp.XmpGuid.Value</b> with the given value 
	 or setups <b>BelvoVio.Metadata.Formats.Xmp.XmpGuid.Prefix</b> property.</para>
	*/
	public XmpGuid(String value)
	{
		if (StringHelper.isNullOrEmpty(value))
		{
			throw new ArgumentNullException("value");
		}
		// At most one colon is allowed. "prefix:value" splits into two parts and a bare value
		// gives one part. Three or more parts are rejected before any parsing.
		String[] subvals = StringHelper.split(value, new String[] { ":" }, 0);
		if (subvals.length > 2)
		{
			throw new ArgumentException("Invalid guid form", "value");
		}
		// With two parts, the text after the colon is parsed and the text before it becomes the
		// prefix. With one part, the prefix is null.
		String guidval = subvals.length == 2 ? subvals[1] : subvals[0];
		// Any runtime failure while parsing is rethrown as ArgumentException naming "value", so callers see one
		// exception kind for bad input.
		try
		{
			setGuid(new Guid(guidval).copyGuid());
		}
		catch (RuntimeException exc)
		{
			throw new ArgumentException("Invalid guid value", "value");
		}
		setPrefix(subvals.length == 2 ? subvals[0] : null);
	}
	
	/** 
	 <para>Initializes a new instance of the <see cref="T:BelvoVio.Metadata.Formats.Xmp.XmpGuid" /> class.
	 the new instance with the UUID <paramref name="value" />.</para>
	*/
	public XmpGuid(UUID value)
	{
		this(Guid.fromUuid(value));
	}
	
	XmpGuid(Guid value)
	{
		// Goes through the string constructor, so the same split, parse and prefix rules apply.
		this(value.toString());
	}
	
	/** 
	 <para>Returns the XMP representation of value.</para>
	*/
	@Override
	public String getXmpRepresentation()
	{
		// With no prefix only the value is written. Otherwise the output is "prefix:value".
		return getPrefix() == null ? getGuid().toString() : StringHelper.formatWithProvider(com.belvovio.metadata.internal.c.a.ms.e.f.CultureInfo.getInvariantCulture(), "{0}:{1}", getPrefix(), getGuid().copyGuid());
	}
}
