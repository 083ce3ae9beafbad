/*
 * Text frame that keeps an encoding and a string in the base class's named property store.
 * getDataBytes serializes them as one encoding byte followed by the text encoded in that encoding.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.f_2;
import com.belvovio.metadata.internal.c.a.ms.e.j;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.l;
import org.apache.commons.lang3.ArrayUtils;

/**
* ID3V2 tag text frame.
*/
public class ID3V2TextFrame extends ID3V2TagFrame
{
	public ID3V2TextFrame(String id, ID3V2EncodingType encoding, String value)
	{
		super(id);
		// The id is checked only after super(id), so a rejected id throws f_2 after the base
		// constructor has already run with it.
		if (!ID3V2FrameIdValidator.isTextFrameId(id))
		{
			throw new f_2("Text frame id must begin with 'T'. 'TXXX' frame is not supported by this class");
		}

		setId(id);
		setEncodingAndValue(encoding, value);
	}

	/**
	 * Package-private constructor that takes no id and does no id check; it only stores the
	 * encoding and the text.
	 */
	ID3V2TextFrame(ID3V2EncodingType encoding, String value)
	{
		setEncodingAndValue(encoding, value);
	}

	//region Returns encoding type of the specified text field.
	public final ID3V2EncodingType getTextEncoding()
	{
		return ID3V2EncodingType.getByRawValue(getProperty("TextEncoding")
				.toInteger(ID3V2EncodingType.Iso88591.getRawValue())
				.intValue());
	}
	//endregion

	//region Returns text field value.
	public final String getText()
	{
		return getProperty("TextValue").toClass(String.class);
	}
	//endregion

	@Override
	byte[] getDataBytes()
	{
		l<Byte> bytes = new l<>();
		// The payload starts with the encoding's raw value narrowed to a byte, and no terminator
		// follows the text.
		bytes.addItem((byte) getTextEncoding().getRawValue());
		bytes.addRangeEnumerable(j.toGenericList(j.wrap(ID3V2TextEncoder.encode(getText(), getTextEncoding()))));
		return ArrayUtils.toPrimitive(bytes.toArray(new Byte[0]));
	}

	private void setEncodingAndValue(ID3V2EncodingType type, String s)
	{
		// These keys must match the ones getTextEncoding and getText read back.
		setProperty("TextEncoding", type.getRawValue());
		setProperty("TextValue", s);
	}
}
