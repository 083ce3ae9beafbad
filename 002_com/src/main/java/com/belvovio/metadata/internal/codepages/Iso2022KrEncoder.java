package com.belvovio.metadata.internal.codepages;

import com.belvovio.metadata.internal.c.a.e.internal.encoding.CodePageEncoder;
import com.belvovio.metadata.internal.compat.runtime.net.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.compat.runtime.net.system.exceptions.ArgumentOutOfRangeException;

/**
 * Encodes to ISO-2022-KR: double-byte characters go between shift out (0x0e) and shift in (0x0f),
 * after a one-time designation sequence. Mode state carries across calls until a flush or reset.
 */
class Iso2022KrEncoder extends CodePageEncoder
{
	private boolean singleByteMode = true;
	private boolean needsDesignation = true;
	private CodePageTables codeTable = CodePageTables.koreanTables;

	@Override
	public int getBytes(char[] chars, int charIndex, int charCount, boolean flush)
	{
		// Worst case per char is a shift byte plus two bytes, so three bytes per char, plus room
		// for the four-byte designation and a final shift in. The buffer is scratch; only the
		// count is returned.
		boolean savedSingleByteMode = this.singleByteMode;
		boolean savedNeedsDesignation = this.needsDesignation;
		try
		{
			return encode(chars, charIndex, charCount, new byte[charCount * 3 + 8], 0, flush);
		}
		finally
		{
			this.singleByteMode = savedSingleByteMode;
			this.needsDesignation = savedNeedsDesignation;
		}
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
			// Convert this character into byte array.
			byte[] result = getCharBytes(chars[i]);

			// We have either double-byte (result[] has 2 bytes) or single-byte (result[] has one byte)
			if (result.length == 2)
			{
				// The designation and shift out are written only on the switch from single-byte to
				// double-byte, so a run of Korean characters costs one shift out.
				if (singleByteMode)
				{
					if (needsDesignation)
					{
						// Emit the designation escape sequence ESC $ ) C once, before the first shift out.
						bytes[byteIndex++] = 0x1b;
						bytes[byteIndex++] = 0x24;
						bytes[byteIndex++] = 0x29;
						bytes[byteIndex++] = 0x43;
						// Cleared so later double-byte runs in the same stream reuse the earlier
						// designation; flush and reset set it again.
						needsDesignation = false;
					}
					bytes[byteIndex++] = 0x0e;
					singleByteMode = false;
				}
				bytes[byteIndex++] = result[0];
				bytes[byteIndex++] = result[1];
			}
			else
			{
				// A single-byte character after double-byte text must be preceded by shift in, or
				// the decoder would pair it with the next byte.
				if (!singleByteMode)
				{
					bytes[byteIndex++] = 0x0f;
					singleByteMode = true;
				}
				bytes[byteIndex++] = result[0];
			}
		}
		if (flush)
		{
			// After a flush the next output starts a new stream, so it must designate again before
			// its first shift out.
			needsDesignation = true;
			// The stream must end in single-byte mode; a trailing shift in is written only if
			// double-byte mode is still active.
			if (!singleByteMode)
			{
				bytes[byteIndex++] = 0x0f;
				singleByteMode = true;
			}
		}
		return byteIndex - startIndex;
	}

	@Override
	public void reset()
	{
		super.reset();
		needsDesignation = true;
		singleByteMode = true;
	}

	/* Converts the provided character (in Unicode)
	* into the correlating byte sequence.
	*
	* For double byte character, returns an array of 2 bytes
	* For single byte character, returns an array of 1 byte */
	private byte[] getCharBytes(char c)
	{
		// The table holds two bytes per UTF-16 code unit, so char 0x1234 reads entries 0x2468 and
		// 0x2469. A zero first byte marks a single-byte mapping held in the second byte.
		byte b1 = codeTable.encodeTable[c * 2];
		byte b2 = codeTable.encodeTable[c * 2 + 1];
		return b1 != 0 ? new byte[] { b1, b2 } : new byte[] { b2 };
	}
}
