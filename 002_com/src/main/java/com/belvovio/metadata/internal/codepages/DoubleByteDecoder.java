package com.belvovio.metadata.internal.codepages;

import com.belvovio.metadata.internal.c.a.e.internal.encoding.CodePageDecoder;
import com.belvovio.metadata.internal.compat.runtime.net.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.compat.runtime.net.system.exceptions.ArgumentOutOfRangeException;

/**
 * Decodes a lead/trail byte scheme; a pending lead byte is kept between calls so a pair split
 * across buffers still decodes.
 */
class DoubleByteDecoder extends CodePageDecoder
{
	private CodePageTables codeTable = CodePageTables.chineseSimplifiedTables;
	byte leadByte;
	boolean hasLeadByte = false;

	@Override
	public int getChars(byte[] bytes, int index, int count)
	{
		return getChars(bytes, index, count, false);
	}

	@Override
	public int getChars(byte[] bytes, int index, int count, boolean flush)
	{
		if (bytes == null)
			throw new ArgumentNullException("bytes");
		if (index < 0 || index > bytes.length)
			throw new ArgumentOutOfRangeException("index");
		if (count < 0 || count > bytes.length - index)
			throw new ArgumentOutOfRangeException("count");

		// A count-sized buffer suffices for the chars from these bytes, but a lead byte left over
		// from an earlier call followed by a flush can add one more char. The pending lead state is
		// restored afterwards, so counting leaves it as it was.
		byte savedLeadByte = leadByte;
		boolean savedHasLeadByte = hasLeadByte;
		try
		{
			return getChars(bytes, index, count, new char[count + 1], 0, flush);
		}
		finally
		{
			leadByte = savedLeadByte;
			hasLeadByte = savedHasLeadByte;
		}
	}

	@Override
	public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex)
	{
		return getChars(bytes, byteIndex, byteCount, chars, charIndex, false);
	}

	@Override
	public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex, boolean flush)
	{
		if (bytes == null)
			throw new ArgumentNullException("bytes");
		if (chars == null)
			throw new ArgumentNullException("chars");
		if (byteIndex < 0 || byteIndex > bytes.length)
			throw new ArgumentOutOfRangeException("byteIndex");
		if (byteCount < 0 || byteIndex + byteCount > bytes.length)
			throw new ArgumentOutOfRangeException("byteCount");
		if (charIndex < 0 || charIndex > chars.length)
			throw new ArgumentOutOfRangeException("charIndex");

		int startIndex = charIndex;
		while (byteCount-- > 0)
		{
			byte b = bytes[byteIndex++];
			// Any byte following a lead byte is taken as its trail byte, whatever its value.
			if (hasLeadByte)
			{
				//prev byte was lead(first) byte of a double byte character sequence
				chars[charIndex++] = decodeDouble(leadByte, b);
				hasLeadByte = false;
			}
			else if ((b & 0xff) > 0x80 && (b & 0xff) < 255)
			{
				//This byte is the first byte of a double byte character sequence.  Set the leadByte
				hasLeadByte = true;
				leadByte = b;
			}
			else
			{
				//this is a single byte character
				chars[charIndex++] = decodeSingle(b);
			}
		}
		if (flush)
		{
			// A lead byte with no trail at the end of input becomes '?' rather than being lost.
			if (hasLeadByte)
				chars[charIndex++] = '?';
			reset();
		}
		return charIndex - startIndex;
	}

	@Override
	public void reset()
	{
		super.reset();
		hasLeadByte = false;
	}

	private char decodeSingle(byte b)
	{
		if ((b & 0xff) < 0x80)
			return (char) (b & 0xff);
		else if ((b & 0xff) == 0x80)
			return 0x20AC;
		else if ((b & 0xff) == 0xFF)
			return (char) 0xF8F5;
		else
			return '?';
	}

	private char decodeDouble(byte lead, byte trail)
	{
		// The table is indexed by the 16-bit pair value; lead 0xb0 with trail 0xa1 reads entry
		// 0xb0a1.
		return (char) codeTable.decodeTable[(lead & 0xff) << 8 | trail & 0xff];
	}
}
