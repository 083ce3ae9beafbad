/*
 * Encodes chars with the code page 50225 char-to-byte table. One-byte codes are written as they
 * are, and two-byte codes go inside a shift-out run. Before the first shift-out after
 * construction, a reset or a flush, it writes the designator bytes 27 36 41 67. The shift and
 * header flags persist across calls, and getByteCount restores them after a trial encode. A flush
 * closes an open run with SI (15) and arms the header again.
 */
package com.belvovio.metadata.internal.encoding.cjk;

import com.belvovio.metadata.internal.common.ported.net.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.common.ported.net.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.common.ported.net.internal.text.Encoder;

class Iso2022KrEncoder extends Encoder
{
	private boolean asciiMode = true;
	private boolean needsHeader = true;
	private CodePageTables codePage = CodePageTables.codePage50225;

	@Override
	public int getByteCount(char[] chars, int charIndex, int charCount, boolean flush)
	{
		// The worst case for the first char is 4 designator bytes + SO + 2 = 7, and 3 per char
		// after that, plus a final SI. Counting runs the real encode, then restores the shift
		// and header state.
		byte[] bytes = new byte[(charCount * 3) + 8];

		boolean savedAsciiMode = this.asciiMode;
		boolean savedNeedsHeader = this.needsHeader;
		try
		{
			return this.getBytes(chars, charIndex, charCount, bytes, 0, flush);
		}
		finally
		{
			this.asciiMode = savedAsciiMode;
			this.needsHeader = savedNeedsHeader;
		}
	}

	@Override
	public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, boolean flush)
	{
		if (chars == null)
		{
			throw new ArgumentNullException("chars");
		}

		if (bytes == null)
		{
			throw new ArgumentNullException("bytes");
		}

		if (charIndex < 0 || charIndex > chars.length)
		{
			throw new ArgumentException2("charIndex");
		}

		if (charCount < 0 || charCount > chars.length - charIndex)
		{
			throw new ArgumentException2("charCount");
		}

		if (byteIndex < 0 || byteIndex > bytes.length)
		{
			throw new ArgumentException2("byteIndex");
		}

		int start = byteIndex;
		int max = charIndex + charCount;

		while (charIndex < max)
		{
			byte[] bytesChar = this.encodeChar(chars[charIndex++]);

            // Two bytes from the table are a lead/trail pair. A single byte is written in ASCII
            // mode.
            if (bytesChar.length == 2)
			{
                if (this.asciiMode)
				{
                    if (this.needsHeader)
					{
						// ESC $ ) C designator sequence
						bytes[byteIndex++] = 27;
						bytes[byteIndex++] = 36;
						bytes[byteIndex++] = 41;
						bytes[byteIndex++] = 67;
                        this.needsHeader = false;
					}

					// SO (14) is written only on a change of mode, so consecutive two-byte chars
					// share one shift.
					bytes[byteIndex++] = 0x0E;
                    this.asciiMode = false;
				}

				bytes[byteIndex++] = bytesChar[0];
				bytes[byteIndex++] = bytesChar[1];
			}
			else
			{
                if (!this.asciiMode)
				{
					// SI (15) returns to single-byte mode before a one-byte char.
					bytes[byteIndex++] = 0x0F;
                    this.asciiMode = true;
				}

				bytes[byteIndex++] = bytesChar[0];
			}

			charCount--;
		}

		if (flush)
		{
			// The next two-byte char after a flush writes the designator again.
			needsHeader = true;

			if (!asciiMode)
			{
				bytes[byteIndex++] = 0x0F;
				asciiMode = true;
			}
		}

		return (byteIndex - start);
	}

	@Override
	public void reset()
	{
		super.reset();

		this.needsHeader = true;
		this.asciiMode = true;
	}

	private byte[] encodeChar(char c)
	{
		// The pair for char c sits at offsets c * 2 and c * 2 + 1.
		byte lead = codePage.charToByteData[c * 2];
		byte trail = codePage.charToByteData[c * 2 + 1];

		// A zero lead means a single byte, so a table pair 0, 0x41 gives {0x41}.
		return (lead != 0) ? new byte[]{lead, trail} : new byte[]{trail};
	}
}
