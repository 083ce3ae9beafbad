/*
 * Parses one record from a byte array: a 9-byte little-endian header holding a 16-bit header type,
 * a 16-bit record length, a type byte and a 32-bit CRC, followed by a payload returned as UTF-8
 * text. The private constructor leaves parse as the only way to build one.
 */
package com.belvovio.metadata.internal.zip;

import com.belvovio.metadata.internal.zip.exceptions.InvalidDataException;
import com.belvovio.metadata.internal.zip.private_.lang.ArrayWrapper;
import com.belvovio.metadata.internal.zip.private_.ms.System.Text.Encoding;

class RecordFrame extends NamedItem
{
	private byte type;

	public final byte getType()
	{
		return type;
	}

	private long crc;

	public final long getCrc()
	{
		return crc & 0xFFFFFFFFL;
	}

	private byte[] payload;

	public final String getPayloadText()
	{
		return Encoding.getUTF8().getString(payload);
	}

	private RecordFrame()
	{
	}

	public static RecordFrame parse(byte[] headerData)
	{
		if (headerData.length < 9)
		{
			throw new InvalidDataException(EncodedStrings.decode(new byte[]{}));
		}
		RecordFrame item = new RecordFrame();
		item.headerType = (headerData[0] & 0xFF) + 256 * (headerData[1] & 0xFF) & 0xFFFF;
		item.recordLength = ((headerData[2] & 0xFF) + 256 * (headerData[3] & 0xFF)) & 0xFFFF;
		item.type = headerData[4];
		// The CRC is kept in a long masked to 32 bits, so values above Integer.MAX_VALUE stay
		// positive.
		item.crc = ((headerData[5] & 0xFF) + 256 * (headerData[6] & 0xFF) + 65536 * (headerData[7] & 0xFF) + 16777216 * (headerData[8] & 0xFF)) & 0xFFFFFFFFL;
		// The record length counts the type byte and the CRC, so the payload is length minus 5,
		// e.g. length 12 gives 7 bytes copied from offset 9, which needs at least 16 input bytes.
		// Bytes past that are ignored.
		int payloadLength = (item.recordLength & 0xFFFF) - 5;
		if (payloadLength < 0 || payloadLength > headerData.length - 9)
		{
			throw new InvalidDataException(EncodedStrings.decode(new byte[]{}));
		}
		item.payload = new byte[(item.recordLength & 0xFFFF) - 5];
		ArrayWrapper.copy(headerData, 9, item.payload, 0, (item.recordLength & 0xFFFF) - 5);
		return item;
	}
}
