package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.o;
import com.belvovio.metadata.internal.c.a.ms.e.f.b;

/**
 * Represents XMP boolean value.
 * 
 */
public final class XmpBoolean extends XmpValueBase
{
	/**
	 * Initializes a new instance of the XmpBoolean class.
	 * 
	 * @param value
	 *            The boolean value.
	 */
	public XmpBoolean(boolean value)
	{
		super(value);
	}

	/**
	 * Initializes a new instance of the XmpBoolean class.
	 */

	public XmpBoolean()
	{
		this(false);
	}

	/**
	 * Initializes a new instance of the XmpBoolean class.
	 * 
	 * @param value
	 *            The string value.
	 */
	public XmpBoolean(String value)
	{
		// Parsing happens before the base constructor, so a bad string fails before any value is
		// stored.
		this(parseBoolean(value));
	}

	public final boolean getValue()
	{
		return this.getBoolean(false);
	}

	@Override
	public String getXmpRepresentation()
	{
		// The invariant culture keeps the output independent of the machine locale.
		return o.format(this.getValue(), b.cHa());
	}

	private static boolean parseBoolean(String value)
	{
		// Null or empty input throws here rather than parsing to false.
		Throw.ifNullOrEmpty(value, "value");

		boolean parsedValue[] = new boolean[] { false };
		boolean isParsed = o.tryParse(value, parsedValue);
		boolean result = parsedValue[0];
		// Text that is not a boolean throws instead of defaulting to false.
		if (!isParsed)
		{
			throw invalidValueError();
		}
		return result;
	}
}
