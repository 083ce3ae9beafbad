/*
 * Encodes each char as one or two bytes taken from a pair of entries in codeTable's encodeTable,
 * and keeps no state between chars or calls. encode appends each char's bytes at byteIndex and
 * returns how many it wrote; getBytes runs encode on a scratch buffer only to count.
 */
package com.belvovio.metadata.internal.codepages;

import com.belvovio.metadata.internal.c.a.e.internal.encoding.CodePageEncoder;
import com.belvovio.metadata.internal.compat.runtime.net.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.compat.runtime.net.system.exceptions.ArgumentOutOfRangeException;

class DoubleByteEncoder extends CodePageEncoder
{
	private CodePageTables codeTable = CodePageTables.chineseSimplifiedTables;

	@Override
	public int getBytes(char[] chars, int charIndex, int charCount, boolean flush)
	{
		// A char yields at most two bytes, so charCount * 2 always fits, with two bytes to spare;
		// only the count is kept and the buffer is dropped.
		return encode(chars, charIndex, charCount, new byte[charCount * 2 + 2], 0, flush);
	}

	@Override
	public int encode(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, boolean flush)
	{
		if (chars == null)
			throw new ArgumentNullException("chars");
		if (bytes == null)
			throw new ArgumentNullException("bytes");
		if (charIndex < 0 || charIndex > chars.length)
			throw new ArgumentOutOfRangeException("charIndex");
		if (charCount < 0 || charCount > chars.length - charIndex)
			throw new ArgumentOutOfRangeException("charCount");
		if (byteIndex < 0 || byteIndex > bytes.length)
			throw new ArgumentOutOfRangeException("byteIndex");

		int end = charIndex + charCount;
		int startIndex = byteIndex;
		for (int i = charIndex; i < end; i++, charCount--)
		{
			// Convert this character into one or more byte.
			for (byte r : getCharBytes(chars[i]))
				bytes[byteIndex++] = r;
		}
		if (flush)
			reset();
		return byteIndex - startIndex;
	}

	private byte[] getCharBytes(char c)
	{
		// The table stores two bytes per char, at c * 2 and c * 2 + 1; for c = 0x41 these are
		// entries 130 and 131.
		byte b1 = codeTable.encodeTable[c * 2];
		byte b2 = codeTable.encodeTable[c * 2 + 1];
		// A zero first byte marks a single-byte char, so only the second byte is written.
		return b1 != 0 ? new byte[] { b1, b2 } : new byte[] { b2 };
	}
}
