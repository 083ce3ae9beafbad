package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.Int64;
import com.belvovio.metadata.internal.c.a.ms.e.StringHelper;
import com.belvovio.metadata.internal.c.a.ms.e.ArgumentException;
import com.belvovio.metadata.internal.c.a.ms.e.ArgumentNullException;

/** 
 <para>
 Represents integer XMP value type.</para>
*/
@Deprecated
public final class XmpInteger extends XmpTypeBase
{
	private long value;
	
	/** 
	 <para>The integer value.</para>
	*/
	public final long getValue()
	{
		return value;
	}
	
	public final void setValue(long value)
	{
		this.value = value;
	}
	
	/** 
	 <para>Initializes a new instance of the <see cref="T:BelvoVio.Metadata.Formats.Xmp.XmpInteger" /> class.</para>
	*/
	public XmpInteger(long value)
	{
		setValue(value);
	}
	
	/** 
	 <para>Initializes a new instance of the <see cref="T:BelvoVio.Metadata.Formats.Xmp.XmpInteger" /> class.</para>
	*/
	public XmpInteger(int value)
	{
		// Widened to long, which holds every int value.
		this((long)value);
	}
	
	/** 
	 <para>Initializes a new instance of the <see cref="T:BelvoVio.Metadata.Formats.Xmp.XmpInteger" /> class
	 the new instance with integer <paramref name="value" /> and parses it.</para>
	*/
	public XmpInteger(String value)
	{
		// Null or empty input is rejected before parsing. Other text that does not parse throws
		// ArgumentException below.
		if (StringHelper.isNullOrEmpty(value))
		{
			throw new ArgumentNullException("value");
		}
		// The one-element array acts as an out parameter for X.tryParse. Its content is used only
		// when parsing succeeded.
		long[] parsedVal = { 0L };
		boolean parsed = Int64.tryParse(value, parsedVal);
		long intVal = parsedVal[0];
		if (parsed)
		{
			setValue(intVal);
		}
		else
		{
			throw new ArgumentException("Invalid string value", "value");
		}
	}
	
	/** 
	 <para>Returns the XMP representation of value.</para>
	*/
	@Override
	public String getXmpRepresentation()
	{
		return Int64.toString(getValue());
	}
}
