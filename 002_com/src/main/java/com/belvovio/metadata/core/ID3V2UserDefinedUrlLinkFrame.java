/*
 * User-defined URL link frame fixed to id WXXX that stores encoding, description and URL as
 * properties. getDataBytes writes the encoding byte, the description in that encoding, its
 * terminator, then the URL.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.j;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.l;
import com.belvovio.metadata.internal.c.a.ms.e.au;
import org.apache.commons.lang3.ArrayUtils;

/**
* ID3V2 tag user defined URL link frame (WXXX).
*/
public final class ID3V2UserDefinedUrlLinkFrame extends ID3V2TagFrame
{
	//region Ctor
	public ID3V2UserDefinedUrlLinkFrame(String description, String url)
	{
		// When no encoding is given, it defaults to ISO-8859-1.
		this(ID3V2EncodingType.Iso88591, description, url);
	}

	public ID3V2UserDefinedUrlLinkFrame(ID3V2EncodingType encoding, String description, String url)
	{
		super("WXXX");
		setProperty("WxxxEncoding", encoding.getRawValue());
		setProperty("WxxxDescription", description);
		setProperty("WxxxUrl", url);
	}
	//endregion

	//region Returns encoding type of the specified URL field.
	public final ID3V2EncodingType getEncoding()
	{
		// The stored raw value is mapped back through getByRawValue, with the ISO-8859-1 raw value
		// passed to toInteger as the default.
		return ID3V2EncodingType.getByRawValue(getProperty("WxxxEncoding")
				.toInteger(ID3V2EncodingType.Iso88591.getRawValue())
				.intValue());
	}
	//endregion

	//region Returns URL field description.
	public final String getDescription()
	{
		return getProperty("WxxxDescription").toClass(String.class);
	}
	//endregion

	//region Returns URL as ISO-8859-1 encoded string.
	public final String getUrl()
	{
		return getProperty("WxxxUrl").toClass(String.class);
	}
	//endregion

	@Override
	byte[] getDataBytes()
	{
		l<Byte> bytes = new l<>();
		bytes.addItem((byte)getEncoding().getRawValue());
		bytes.addRangeEnumerable(j.toGenericList(j.wrap(ID3V2TextEncoder.encode(getDescription(), getEncoding()))));
		bytes.addRangeEnumerable(j.toGenericList(j.wrap(ID3V2TextEncoder.getTerminator(getEncoding()))));
		// The URL is always encoded as ISO-8859-1. The chosen encoding only affects the encoding
		// byte, the description and its terminator.
		bytes.addRangeEnumerable(j.toGenericList(j.wrap(ID3V2TextEncoder.encode(getUrl(), ID3V2EncodingType.Iso88591))));
		return ArrayUtils.toPrimitive(bytes.toArray(new Byte[0]));
	}

	@Override
	boolean isCompatibleWith(ID3V2TagFrame frame)
	{
		// This follows the same rule as the user-defined text frame: a frame is compatible only
		// when the base check rejects it and the descriptions differ. If the base check accepts
		// the frame, the method returns false.
		if (!super.isCompatibleWith(frame))
		{
			ID3V2UserDefinedUrlLinkFrame other = (ID3V2UserDefinedUrlLinkFrame)frame;
			return !au.equalsStrings(getDescription(), other.getDescription());
		}

		return false;
	}
}
