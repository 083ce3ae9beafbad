/*
 * Decodes a stream that switches between single-byte ASCII and two-byte lookups in the code page
 * 50225 table. Shift-out byte 14 enters two-byte mode and shift-in byte 15 returns to ASCII. In
 * ASCII mode it drops the sequence 27 36 41 67 without output. Bytes that might start an escape
 * sequence or a two-byte char are held in pendingBytes, and pendingChars holds the chars to emit
 * if they turn out not to form one. Both survive between calls. Each byte passes through the
 * stages for three, two, one and zero held bytes in that order, so a stage that lowers the count
 * can hand the same byte to a later stage. A flush writes out the held chars and returns to ASCII
 * mode.
 */
package com.belvovio.metadata.internal.encoding.cjk;

import com.belvovio.metadata.internal.common.ported.net.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.common.ported.net.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.common.ported.net.internal.text.Decoder;

class Iso2022KrDecoder extends Decoder
{
	/**
	 * decodeDoubleByte indexes this shared table with lead * 256 + trail.
	 */
	private CodePageTables codePage = CodePageTables.codePage50225;
	/**
	 * True initially and after shift-in (15) or reset, false after shift-out (14). It selects how
	 * each stage reads a byte.
	 */
	private boolean asciiMode = true;
	/**
	 * Holds at most three bytes, of which pendingByteCount are valid.
	 */
	byte[] pendingBytes = new byte[3];
	/**
	 * Fallback chars for the held bytes. Their count can differ from the byte count: SO and SI add
	 * no char, and ESC ESC holds ESC and '?'.
	 */
	char[] pendingChars = new char[3];
	int pendingByteCount = 0;
	int pendingCharCount = 0;

	@Override
	public int getCharCount(byte[] bytes, int byteIndex, int byteCount)
	{
		return this.getCharCount(bytes, byteIndex, byteCount, false);
	}

	@Override
	public int getCharCount(byte[] bytes, int byteIndex, int byteCount, boolean flush)
	{
		if (bytes == null)
		{
			throw new ArgumentNullException("bytes");
		}

		if (byteIndex < 0 || byteIndex > bytes.length)
		{
			throw new ArgumentException2("index");
		}

		if (byteCount < 0 || byteCount > bytes.length - byteIndex)
		{
			throw new ArgumentException2("count");
		}

		// Counting runs the full decode into a scratch array, then restores the held state, so it
		// leaves the decoder as it was.
		boolean savedAsciiMode = this.asciiMode;
		// Both arrays are cloned because getChars writes into them in place before it replaces
		// them.
		byte[] savedBytes = this.pendingBytes.clone();
		char[] savedChars = this.pendingChars.clone();
		int savedByteCount = this.pendingByteCount;
		int savedCharCount = this.pendingCharCount;
		try
		{
			// The scratch buffer allows one char per byte plus the three held chars that a flush
			// can release.
			return this.getChars(bytes, byteIndex, byteCount, new char[byteCount + this.pendingChars.length], 0, flush);
		}
		finally
		{
			this.asciiMode = savedAsciiMode;
			this.pendingBytes = savedBytes;
			this.pendingChars = savedChars;
			this.pendingByteCount = savedByteCount;
			this.pendingCharCount = savedCharCount;
		}
	}

	@Override
	public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex)
	{
		return this.getChars(bytes, byteIndex, byteCount, chars, charIndex, false);
	}

	@Override
	public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex, boolean flush)
	{
		if (bytes == null)
		{
			throw new ArgumentNullException("bytes");
		}

		if (chars == null)
		{
			throw new ArgumentNullException("chars");
		}

		if (byteIndex < 0 || byteIndex > bytes.length)
		{
			throw new ArgumentException2("byteIndex");
		}

		if (byteCount < 0 || byteIndex + byteCount > bytes.length)
		{
			throw new ArgumentException2("byteCount");
		}

		if (charIndex < 0 || charIndex > chars.length)
		{
			throw new ArgumentException2("charIndex");
		}

		int decodedChars = 0;
		// The start position, so the result counts only the chars written in this call.
		int charsDecoded = charIndex;

		while (byteCount-- > 0)
		{
			byte currentByte = bytes[byteIndex++];

			// With three bytes held, the current byte decides whether they complete a sequence or
			// must be released.
			if (this.pendingByteCount == 3)
			{
				if (this.asciiMode)
				{
					// ESC $ ) C designator sequence
                    if (this.pendingBytes[0] == 27 && this.pendingBytes[1] == 36 && this.pendingBytes[2] == 41 && currentByte == 67)
					{
						// The designator yields no chars: the window is cleared and the current
						// byte is consumed.
						this.pendingBytes = new byte[3];
						this.pendingChars = new char[3];
						this.pendingByteCount = 0;
						this.pendingCharCount = 0;
						continue;
					}

                    // Not the designator, so the first held char is released.
                    chars[charIndex++] = this.pendingChars[0];

                    // If the second held byte is another ESC, the window slides left by one so
                    // that ESC can start a new sequence, and the stages below see the current
                    // byte. For example, held 27 27 36 becomes 27 36.
                    if (this.pendingBytes[1] == 27)
					{
                        byte[] newBytes = new byte[3];
                        System.arraycopy(this.pendingBytes, 1, newBytes, 0, this.pendingByteCount - 1);
                        char[] newChars = new char[3];
                        System.arraycopy(this.pendingChars, 1, newChars, 0, this.pendingCharCount - 1);

                        this.pendingBytes = newBytes;
                        this.pendingChars = newChars;
                        this.pendingByteCount--;
                        this.pendingCharCount--;
					}
                    else if (this.pendingBytes[2] == 27)
					{
                        if (this.pendingBytes[1] == 14 || this.pendingBytes[1] == 15)
						{
                            byte[] newBytes = new byte[3];
                            newBytes[0] = this.pendingBytes[2];
                            char[] newChars = new char[3];
                            newChars[0] = this.pendingChars[1];

                            this.pendingBytes = newBytes;
                            this.pendingChars = newChars;
							this.pendingByteCount = 1;
							this.pendingCharCount = 1;
						}
						else
						{
                            chars[charIndex++] = this.pendingChars[1];

                            byte[] newBytes = new byte[3];
                            newBytes[0] = this.pendingBytes[2];
                            char[] newChars = new char[3];
                            newChars[0] = this.pendingChars[2];

                            this.pendingBytes = newBytes;
                            this.pendingChars = newChars;
							this.pendingByteCount = 1;
							this.pendingCharCount = 1;
						}
					}
					else
					{
                        // Otherwise every remaining held char is released and the window is
                        // cleared.
                        for (int i = 1; i < this.pendingCharCount; i++)
                            chars[charIndex++] = this.pendingChars[i];

						this.pendingBytes = new byte[3];
						this.pendingChars = new char[3];
						this.pendingByteCount = 0;
						this.pendingCharCount = 0;
					}
				}
				else if (this.pendingBytes[2] == 14)
				{
                    chars[charIndex++] = this.pendingChars[0];

                    // If an ESC is followed by SO, both bytes stay held and the ESC's char moves
                    // to the front.
                    if (this.pendingBytes[1] == 27)
					{
                        byte[] newBytes = new byte[3];
                        newBytes[0] = this.pendingBytes[1];
                        newBytes[1] = this.pendingBytes[2];
                        char[] newChars = new char[3];
                        newChars[0] = this.pendingChars[1];

                        this.pendingBytes = newBytes;
                        this.pendingChars = newChars;
						this.pendingByteCount = 2;
						this.pendingCharCount = 1;
					}
					else
					{
                        for (int i = 1; i < this.pendingCharCount; i++)
                            chars[charIndex++] = this.pendingChars[i];

						this.pendingBytes = new byte[3];
						this.pendingChars = new char[3];
						this.pendingByteCount = 0;
						this.pendingCharCount = 0;
					}
				}
                else if (this.pendingBytes[1] == 14)
				{
                    chars[charIndex++] = this.pendingChars[0];

                    // Tab, line feed and space are decoded as ASCII even while shifted out.
                    if (this.pendingBytes[2] == 9 || this.pendingBytes[2] == 10 || this.pendingBytes[2] == 32)
					{
                        chars[charIndex++] = this.decodeAscii(this.pendingBytes[2]);
						this.pendingBytes = new byte[3];
						this.pendingChars = new char[3];
						this.pendingByteCount = 0;
						this.pendingCharCount = 0;
					}
                    else if (currentByte == 27)
					{
                        if (this.pendingBytes[2] == 27)
						{
							this.pendingCharCount = 0;
							this.pendingChars = new char[3];
							this.pendingChars[this.pendingCharCount++] = '\u001b';
							this.pendingChars[this.pendingCharCount++] = '?';
							this.pendingBytes = new byte[3];
							this.pendingByteCount = 0;
							this.pendingBytes[this.pendingByteCount++] = 27;
							this.pendingBytes[this.pendingByteCount++] = 27;
							continue;
						}
						else
						{
                            chars[charIndex++] = this.decodeAscii(this.pendingBytes[2]);
							this.pendingBytes = new byte[3];
							this.pendingChars = new char[3];
							this.pendingByteCount = 0;
							this.pendingCharCount = 0;
						}
					}
                    else if (this.pendingBytes[2] != 27)
					{
                        chars[charIndex++] = this.decodeDoubleByte(this.pendingBytes[2], currentByte);
						this.pendingBytes = new byte[3];
						this.pendingChars = new char[3];
						this.pendingByteCount = 0;
						this.pendingCharCount = 0;
						continue;
					}
					else
					{
						this.pendingBytes = new byte[3];
						this.pendingChars = new char[3];
						this.pendingByteCount = 0;
						this.pendingCharCount = 0;
						this.pendingBytes[this.pendingByteCount++] = 27;
						this.pendingChars[this.pendingCharCount++] = '?';
					}
				}
				else if (currentByte == 27)
				{
                    chars[charIndex++] = this.pendingChars[0];

                    if (this.pendingBytes[2] == 9 || this.pendingBytes[2] == 10 || this.pendingBytes[2] == 32)
					{
                        chars[charIndex++] = this.decodeAscii(this.pendingBytes[2]);
					}
					else
					{
						chars[charIndex++] = '?';
					}

					this.pendingBytes = new byte[3];
					this.pendingChars = new char[3];
					this.pendingByteCount = 0;
					this.pendingCharCount = 0;
				}
				else
				{
                    // Otherwise the first char is released. An ESC in second place slides the
                    // window left, whitespace in third place is emitted, and any other third byte
                    // becomes the only held byte, with the second held char as its fallback.
                    chars[charIndex++] = this.pendingChars[0];

                    if (this.pendingBytes[1] == 27)
					{
                        byte[] newBytes = new byte[3];
                        System.arraycopy(this.pendingBytes, 1, newBytes, 0, this.pendingByteCount - 1);
                        char[] newChars = new char[3];
                        System.arraycopy(this.pendingChars, 1, newChars, 0, this.pendingCharCount - 1);

                        this.pendingBytes = newBytes;
                        this.pendingChars = newChars;
                        this.pendingByteCount--;
                        this.pendingCharCount--;
					}
                    else if (this.pendingBytes[2] == 9 || this.pendingBytes[2] == 10 || this.pendingBytes[2] == 32)
					{
                        chars[charIndex++] = this.decodeAscii(this.pendingBytes[2]);
						this.pendingBytes = new byte[3];
						this.pendingChars = new char[3];
						this.pendingByteCount = 0;
						this.pendingCharCount = 0;
					}
					else
					{
                        this.pendingBytes = new byte[]{this.pendingBytes[2], 0, 0};
                        this.pendingChars = new char[]{this.pendingChars[1], '\0', '\0'};

						this.pendingByteCount = 1;
						this.pendingCharCount = 1;
					}
				}
			}

			// Two bytes held.
			if (this.pendingByteCount == 2)
			{
				if (this.asciiMode)
				{
                    // SO or SI fills the window without adding a char, and the shift checks below
                    // still switch mode for it.
                    if (currentByte == 14 || currentByte == 15)
					{
                        this.pendingBytes[this.pendingByteCount++] = currentByte;
					}
					else
					{
                        // Any other byte is held with its ASCII fallback and consumed here.
                        this.pendingBytes[this.pendingByteCount++] = currentByte;
                        this.pendingChars[this.pendingCharCount++] = this.decodeAscii(currentByte);
						continue;
					}
				}
                else if (this.pendingBytes[this.pendingByteCount - 1] == 27)
				{
                    if (currentByte == 27)
					{
                        this.pendingChars[this.pendingCharCount - 1] = '\u001b';
                        this.pendingChars[this.pendingCharCount++] = '?';
					}
					else
					{
                        this.pendingChars[this.pendingCharCount - 1] = this.decodeDoubleByte(this.pendingBytes[this.pendingByteCount - 1], currentByte);
					}

                    this.pendingBytes[this.pendingByteCount++] = currentByte;
				}
                else if (currentByte == 27)
				{
                    // A new ESC is held with '?' as its fallback.
                    this.pendingChars[this.pendingCharCount++] = '?';
                    this.pendingBytes[this.pendingByteCount++] = currentByte;
				}
				else
				{
                    // Whitespace is held with its ASCII char, SO and SI with no char, and any
                    // other byte with '?'.
                    if (currentByte != 9 && currentByte != 10 && currentByte != 32)
					{
                        if (currentByte != 14 && currentByte != 15)
						{
                            this.pendingChars[this.pendingCharCount++] = '?';
						}
					}
					else
					{
                        this.pendingChars[this.pendingCharCount++] = this.decodeAscii(currentByte);
					}

                    this.pendingBytes[this.pendingByteCount++] = currentByte;
				}
			}

			// One byte held.
			if (this.pendingByteCount == 1)
			{
				if (!this.asciiMode)
				{
                    // Shifted out with a held ESC. ESC ESC keeps fallbacks ESC and '?'. Any other
                    // byte forms a tentative two-byte char with the ESC. In both cases the byte is
                    // consumed.
                    if (this.pendingBytes[0] == 27)
					{
                        if (currentByte == 27)
						{
                            this.pendingChars[this.pendingCharCount - 1] = '\u001b';
                            this.pendingChars[this.pendingCharCount++] = '?';
						}
						else
						{
                            this.pendingChars[this.pendingCharCount - 1] = this.decodeDoubleByte(this.pendingBytes[this.pendingByteCount - 1], currentByte);
						}

                        this.pendingBytes[this.pendingByteCount++] = currentByte;
						continue;
					}

                    // An ordinary held lead pairs with this byte, so 0xC7 then 0xD1 reads table
                    // entry 0xC7D1.
                    chars[charIndex++] = this.decodeDoubleByte(this.pendingBytes[0], currentByte);

					this.pendingBytes = new byte[3];
					this.pendingByteCount = 0;
					this.pendingCharCount = 0;
					this.pendingChars = new char[3];
					continue;
				}
				else
				{
                    // In ASCII mode after an ESC, any byte other than SO or SI adds its ASCII
                    // fallback. The byte is held either way, and SO or SI still reaches the shift
                    // checks below.
                    if (this.pendingBytes[0] == 27)
					{
                        if (currentByte != 14 && currentByte != 15)
						{
                            this.pendingChars[this.pendingCharCount++] = this.decodeAscii(currentByte);
						}

                        this.pendingBytes[this.pendingByteCount++] = currentByte;
					}
				}
			}

            // shift out
            if (currentByte == 14)
			{
                this.asciiMode = false;
				continue;
			}

            // shift in
            if (currentByte == 15)
			{
                this.asciiMode = true;
				continue;
			}

            // Nothing held. ESC starts a window, with fallback ESC in ASCII mode and '?' when
            // shifted. In ASCII mode other bytes are emitted directly. While shifted, whitespace
            // is emitted as ASCII and any other byte is held as a lead.
            if (this.pendingByteCount == 0)
			{
                if (currentByte == 27)
				{
                    this.pendingBytes[this.pendingByteCount++] = currentByte;

					if (this.asciiMode)
					{
                        this.pendingChars[this.pendingCharCount++] = this.decodeAscii(currentByte);
					}
					else
					{
						this.pendingChars[this.pendingCharCount++] = '?';
					}
				}
                else if (this.asciiMode)
				{
                    chars[charIndex++] = this.decodeAscii(currentByte);
				}
                else if (currentByte == 9 || currentByte == 10 || currentByte == 32)
				{
                    chars[charIndex++] = this.decodeAscii(currentByte);
				}
				else
				{
                    this.pendingBytes[this.pendingByteCount++] = currentByte;
					this.pendingChars[this.pendingCharCount++] = '?';
				}
			}
		}

		if (flush)
		{
            // A flush releases every held fallback char in order, then returns to ASCII mode with
            // nothing held.
            for (int i = 0; i < this.pendingCharCount; i++)
                chars[charIndex++] = this.pendingChars[i];

			this.reset();
		}

		// decodedChars is never changed, so the result is how far charIndex moved.
		return decodedChars + (charIndex - charsDecoded);
	}

	private char decodeAscii(byte value)
	{
        // Bytes 128..255, which are negative as Java bytes, become '?'.
        if ((value & 0xff) < 128)
		{
            return (char)(value & 0xff);
		}

		return '?';
	}

	private char decodeDoubleByte(byte lead, byte trail)
	{
        // The index is lead * 256 + trail, with both bytes read unsigned.
        return (char)codePage.byteToCharTable[((lead & 0xff) << 8) | (trail & 0xff)];
	}

	@Override
	public void reset()
	{
		// Unlike a flush, reset discards held chars instead of writing them.
		this.pendingBytes = new byte[3];
		this.pendingChars = new char[3];

		this.pendingByteCount = 0;
		this.pendingCharCount = 0;

		this.asciiMode = true;

		super.reset();
	}
}
