/*
 * User-defined text frame fixed to id TXXX that stores encoding, description and value as named
 * properties. getDataBytes writes the encoding byte, the description, a terminator for that
 * encoding, then the value. isCompatibleWith adds a description comparison to the base check.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.j;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.l;
import com.belvovio.metadata.internal.c.a.ms.e.au;
import org.apache.commons.lang3.ArrayUtils;

/**
* ID3V2 tag user defined text frame (TXXX).
*/
public final class ID3V2UserDefinedFrame extends ID3V2TagFrame
{
	//region Ctor
	public ID3V2UserDefinedFrame(String description, String value)
	{
		// When no encoding is given, it defaults to ISO-8859-1.
		this(ID3V2EncodingType.Iso88591, description, value);
	}

	public ID3V2UserDefinedFrame(ID3V2EncodingType encoding, String description, String value)
	{
		super("TXXX");
		setProperty("TxxxEncoding", encoding.getRawValue());
		setProperty("TxxxDescription", description);
		setProperty("TxxxValue", value);
	}
	//endregion

	//region Returns encoding type of the specified text field.
	public final ID3V2EncodingType getEncoding()
	{
		return ID3V2EncodingType.getByRawValue(getProperty("TxxxEncoding")
				.toInteger(ID3V2EncodingType.Iso88591.getRawValue())
				.intValue());
	}
	//endregion

	//region Returns text field description.
	public final String getDescription()
	{
		return getProperty("TxxxDescription").toClass(String.class);
	}
	//endregion

	//region Returns text field value.
	public final String getValue()
	{
		return getProperty("TxxxValue").toClass(String.class);
	}
	//endregion

	@Override
	byte[] getDataBytes()
	{
		l<Byte> bytes = new l<>();
		bytes.addItem((byte)getEncoding().getRawValue());
		bytes.addRangeEnumerable(j.toGenericList(j.wrap(ID3V2TextEncoder.encode(getDescription(), getEncoding()))));
		// The terminator marks where the description ends, since the description and the value
		// share one encoding and the value has no terminator of its own.
		bytes.addRangeEnumerable(j.toGenericList(j.wrap(ID3V2TextEncoder.getTerminator(getEncoding()))));
		bytes.addRangeEnumerable(j.toGenericList(j.wrap(ID3V2TextEncoder.encode(getValue(), getEncoding()))));
		return ArrayUtils.toPrimitive(bytes.toArray(new Byte[0]));
	}

	@Override
	boolean isCompatibleWith(ID3V2TagFrame frame)
	{
		// A frame the base check rejects is reported compatible only when its description differs
		// from this frame's; a frame the base check accepts yields false. The cast expects a
		// user-defined text frame.
		if (!super.isCompatibleWith(frame))
		{
			ID3V2UserDefinedFrame other = (ID3V2UserDefinedFrame) frame;
			return !au.equalsStrings(getDescription(), other.getDescription());
		}

		return false;
	}
}
