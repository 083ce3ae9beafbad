/*
 * Decodes ISO-2022-KR bytes into chars with a state machine that persists across calls. SO (0x0E)
 * and SI (0x0F) switch between single-byte ASCII mode and double-byte mode; double-byte pairs are
 * looked up in the shared code page char table. A byte whose meaning depends on what follows, such
 * as an ESC or a lead byte, is held among up to three pending bytes with a provisional char.
 * Pending bytes are resolved as later bytes arrive, or emitted as they stand when a call flushes.
 * getCharCount runs the same decoding on a scratch array, then restores the pending state so a
 * later getChars is unaffected.
 */
package com.belvovio.metadata.internal.encoding.ms.core.System.Text;

import com.belvovio.metadata.internal.encoding.runtime.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.encoding.runtime.ms.System.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.encoding.runtime.ms.System.Text.Decoder;

/**
 * ISO 2022 KR Decoder.
 */
class Iso2022KrDecoder extends Decoder
{
	/**
	 * Shared table indexed in decodeDoubleByte by lead byte shifted left 8 bits, ORed with the
	 * trail byte.
	 */
	private CodePageTables table = CodePageTables.defaultTable;
	/**
	 * True from start, SI or reset until SO; selects single-byte versus double-byte handling of
	 * ordinary bytes.
	 */
	private boolean inAsciiMode = true;
	/**
	 * Bytes awaiting resolution; only the first pendingByteCount entries are valid, at most three.
	 * Emptying the buffer replaces the arrays rather than clearing them.
	 */
	byte[] pendingBytes = new byte[3];
	int pendingByteCount = 0;
	/**
	 * Provisional chars for the pending bytes, emitted as they are on flush. pendingCharCount can
	 * be smaller than pendingByteCount because a buffered SO or SI adds no char.
	 */
	char[] pendingChars = new char[3];
	int pendingCharCount = 0;
	
	@Override
	public int getCharCount(byte[] bytes, int byteIndex, int byteCount)
	{
		return getCharCountWithFlush(bytes, byteIndex, byteCount, false);
	}

	@Override
	public int getCharCountWithFlush(byte[] bytes, int byteIndex, int byteCount, boolean flush)
	{
		if (bytes == null)
			throw new ArgumentNullException("bytes");
		
		if (byteIndex < 0 || byteIndex > bytes.length)
			throw new ArgumentOutOfRangeException("index");
		
		if (byteCount < 0 || byteCount > (bytes.length - byteIndex))
			throw new ArgumentOutOfRangeException("count");

		// Counts by decoding into a scratch array with room for byteCount chars plus any pending
		// chars, then restores the pending state.
		boolean savedInAsciiMode = this.inAsciiMode;
		// Clones are needed because decodeChars writes into the pending arrays in place. Restoring
		// only the old references would keep those writes. The finally block restores state even
		// if decodeChars throws.
		byte[] savedBytes = this.pendingBytes.clone();
		char[] savedChars = this.pendingChars.clone();
		int savedByteCount = this.pendingByteCount;
		int savedCharCount = this.pendingCharCount;
		try
		{
			// The scratch array holds one char per byte plus the three slots of pendingChars,
			// which a flushing call may emit.
			return decodeChars(bytes, byteIndex, byteCount, new char[byteCount + pendingChars.length], 0, flush);
		}
		finally
		{
			this.inAsciiMode = savedInAsciiMode;
			this.pendingBytes = savedBytes;
			this.pendingChars = savedChars;
			this.pendingByteCount = savedByteCount;
			this.pendingCharCount = savedCharCount;
		}
	}

	/**
	 * Never flushes, so bytes left pending stay for the next call; only a flushing decodeChars or
	 * reset clears them.
	 */
	@Override
	public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex)
	{
		return decodeChars(bytes, byteIndex, byteCount, chars, charIndex, false);
	}
	
	@Override
	public int decodeChars(byte[] bytes, int byteIndex, int byteCount, 
		char[] chars, int charIndex, boolean flush)
	{
		if (bytes == null)
			throw new ArgumentNullException("bytes");
		
		if (chars == null)
			throw new ArgumentNullException("chars");
		
		if (byteIndex < 0 || byteIndex > bytes.length)
			throw new ArgumentOutOfRangeException("byteIndex");
		
		if (byteCount < 0 || (byteIndex + byteCount) > bytes.length)
			throw new ArgumentOutOfRangeException("byteCount");
		
		// No check is made that chars has room from charIndex for the output; a write past its end
		// throws ArrayIndexOutOfBoundsException.
		if (charIndex < 0 || charIndex > chars.length)
			throw new ArgumentOutOfRangeException("charIndex");

		int charCount = 0;
		int startCharIndex = charIndex;

		// The pending-3, pending-2 and pending-1 blocks run in that order on the same byte b. A
		// block that shrinks the buffer lets the next lower block take b. One that empties it
		// leaves b to the SO/SI and fresh-byte checks at the bottom. Branches that fully consume b
		// end with continue.
		while (byteCount-- > 0)
		{
			byte b = bytes[byteIndex++];

			// Bufer b1, b2, b3 holding three pending bytes.
			if (pendingByteCount == 3)
			{
				if (inAsciiMode)
				{
					// Resolve pending bytes
					if ((pendingBytes[0] == (byte) 0x1B)
						&& (pendingBytes[1] == (byte) 0x24)
						&& (pendingBytes[2] == (byte) 0x29)
						&& (b == (byte) 0x43)) 
					{
						pendingBytes = new byte[3];
						pendingChars = new char[3];
						pendingByteCount = 0;
						pendingCharCount = 0;
						continue;
					} 
					else 
					{
						// Not the designation, so the first pending char is final. What stays
						// pending depends on where a later ESC sits, since it may start a new
						// sequence.
						chars[charIndex++] = pendingChars[0];
						
						// An ESC in second place is kept by shifting left one, so x ESC y becomes
						// ESC y, and the pending-2 block then appends b.
						if (pendingBytes[1] == 0x1B) 
						{
							// Refill pending Bytes and Chars with new array.
							byte[] pendingBytes_ = new byte[3];
							System.arraycopy(pendingBytes, 1, pendingBytes_, 0, (pendingByteCount - 1));
							
							char[] pendingChars_ = new char[3];
							System.arraycopy(pendingChars, 1, pendingChars_, 0, (pendingCharCount - 1));
							
							pendingBytes = pendingBytes_;
							pendingChars = pendingChars_;
							
							pendingByteCount--;
							pendingCharCount--;
						}
						else if (pendingBytes[2] == 0x1B) 
						{
							// A SO or SI in second place added no char, so pendingChars[1] is the
							// ESC's char. Only the ESC stays, and b goes on to the pending-1
							// block.
							if ((pendingBytes[1] == 0x0E) || (pendingBytes[1] == 0x0F)) 
							{
								// Refill pending Bytes and Chars with new array.
								byte[] pendingBytes_ = new byte[3];
								pendingBytes_[0] = pendingBytes[2];
								
								char[] pendingChars_ = new char[3];
								pendingChars_[0] = pendingChars[1];
								
								pendingBytes = pendingBytes_;
								pendingChars = pendingChars_;
								
								pendingByteCount = 1;
								pendingCharCount = 1;
							} 
							else 
							{
								chars[charIndex++] = pendingChars[1];
								
								// Refill pending Bytes and Chars with new array.
								byte[] pendingBytes_ = new byte[3];
								pendingBytes_[0] = pendingBytes[2];
								
								char[] pendingChars_ = new char[3];
								pendingChars_[0] = pendingChars[2];
								
								pendingBytes = pendingBytes_;
								pendingChars = pendingChars_;
								
								pendingByteCount = 1;
								pendingCharCount = 1;
							}
						}
						else 
						{
							// No ESC remains, so the other provisional chars are emitted and the
							// buffer is emptied; b is then handled afresh at the bottom.
							for (int i = 1; i < pendingCharCount; i++)
								chars[charIndex++] = pendingChars[i];
							
							pendingBytes = new byte[3];
							pendingChars = new char[3];
							pendingByteCount = 0;
							pendingCharCount = 0;
						}
					}
				}
				else 
				{
					// b3 may be a SO.
					if (pendingBytes[2] == 0x0E)
					{
						// Double-byte mode with a SO in third place: the first char is final. A
						// second-place ESC stays pending together with the SO, and b then goes to
						// the pending-2 block.
						chars[charIndex++] = pendingChars[0];
						
						// b2 may be a ESC.
						if (pendingBytes[1] == 0x1B) 
						{
							// Refill two pending Bytes and Char with new array.
							byte[] pendingBytes_ = new byte[3];
							pendingBytes_[0] = pendingBytes[1];
							pendingBytes_[1] = pendingBytes[2];
							char[] pendingChars_ = new char[3];
							pendingChars_[0] = pendingChars[1];
							pendingBytes = pendingBytes_;
							pendingChars = pendingChars_;
							pendingByteCount = 2;
							pendingCharCount = 1;
						} 
						else
						{
							for (int i = 1; i < pendingCharCount; i++)
								chars[charIndex++] = pendingChars[i];
							
							pendingBytes = new byte[3];
							pendingChars = new char[3];
							pendingByteCount = 0;
							pendingCharCount = 0;
						}
					}
					else if (pendingBytes[1] == 0x0E)
					{
						// A SO in second place added no char, so only the first char precedes the
						// third byte.
						chars[charIndex++] = pendingChars[0];
						
						// b3 may be normal chars.
						if ((pendingBytes[2] == 0x09) 
								|| (pendingBytes[2] == 0x0A)
								|| (pendingBytes[2] == 0x20))
						{
							// Refill pending Bytes and Chars with new array.
							chars[charIndex++] = decodeSingleByte(pendingBytes[2]);
							pendingBytes = new byte[3];
							pendingChars = new char[3];
							pendingByteCount = 0;
							pendingCharCount = 0;
						}
						// b3 may be continued esc sequence or normal chars.
						else if (b == 0x1B)
						{
							if (pendingBytes[2] == 0x1B) 
							{
								// Refill pending Bytes and Chars with new array.
								pendingChars = new char[3];
								pendingCharCount = 0;
								pendingChars[pendingCharCount++] = (char) 27;
								pendingChars[pendingCharCount++] = (char) 63;
								
								// Refill pending Bytes with new array.
								pendingBytes = new byte[3];
								pendingByteCount = 0;
								pendingBytes[pendingByteCount++] = (byte) 0x1B;
								pendingBytes[pendingByteCount++] = (byte) 0x1B;
								continue;
							}
							else
							{
								chars[charIndex++] = decodeSingleByte(pendingBytes[2]);
								pendingBytes = new byte[3];
								pendingChars = new char[3];
								pendingByteCount = 0;
								pendingCharCount = 0;
							}
						}
						else if (pendingBytes[2] == 0x1B) 
						{
							pendingBytes = new byte[3];
							pendingChars = new char[3];
							pendingByteCount = 0;
							pendingCharCount = 0;
							pendingBytes[pendingByteCount++] = (byte) 0x1B;
							pendingChars[pendingCharCount++] = (char) 63;
						}
						else 
						{
							// Refill pending Bytes and Chars with new array.
							chars[charIndex++] = decodeDoubleByte(pendingBytes[2], b);
							
							pendingBytes = new byte[3];
							pendingChars = new char[3];
							pendingByteCount = 0;
							pendingCharCount = 0;
							continue;
						}
					}
					else if (b == (byte) 0x1B)
					{
						// With b an ESC, the first pending char and a char for the third byte are
						// written: tab, LF or space as itself, anything else as '?'. The emptied
						// buffer lets b start a new pending ESC at the bottom.
						chars[charIndex++] = pendingChars[0];
						
						// b3 may be normal chars.
						if ((pendingBytes[2] == (byte) 0x09) 
								|| (pendingBytes[2] == (byte) 0x0A)
								|| (pendingBytes[2] == (byte) 0x20))
							chars[charIndex++] = decodeSingleByte(pendingBytes[2]);
						else
							chars[charIndex++] = (char) 63;
						
						pendingBytes = new byte[3];
						pendingChars = new char[3];
						pendingByteCount = 0;
						pendingCharCount = 0;
					}
					else 
					{
						// Otherwise, a second-place ESC is kept by shifting left one. A tab, LF or
						// space third byte is written out. Any other third byte stays pending
						// alone as a possible lead byte, to be paired with b by the pending-1
						// block.
						chars[charIndex++] = pendingChars[0];
						
						// b2 may be a ESC
						if (pendingBytes[1] == (byte) 0x1B) 
						{
							// Refill two pending Bytes and Chars with new array.
							byte[] pendingBytes_ = new byte[3];
							System.arraycopy(pendingBytes, 1, pendingBytes_, 0, (pendingByteCount - 1));
							char[] pendingChars_ = new char[3];
							System.arraycopy(pendingChars, 1, pendingChars_, 0, (pendingCharCount - 1));
							pendingBytes = pendingBytes_;
							pendingChars = pendingChars_;
							pendingByteCount--;
							pendingCharCount--;
						}
						// b3 may be normal chars.
						else if ((pendingBytes[2] == (byte) 0x09) 
								|| (pendingBytes[2] == (byte) 0x0A)
								|| (pendingBytes[2] == (byte) 0x20))
						{
							chars[charIndex++] = decodeSingleByte(pendingBytes[2]);
							
							// Refill pending Bytes and Chars with new array.
							pendingBytes = new byte[3];
							pendingChars = new char[3];
							pendingByteCount = 0;
							pendingCharCount = 0;
						}
						else 
						{
							// Refill one pending Byte and Char with new array.
							byte[] pendingBytes_ = new byte[] { pendingBytes[2], 0, 0 };
							pendingBytes = pendingBytes_;
							char[] pendingChars_ = new char[] { pendingChars[1], 0, 0 };
							pendingChars = pendingChars_;
							pendingByteCount = 1;
							pendingCharCount = 1;
						}
					}
				}
			}

			// Buffer b1, b2 holdding two pending bytes.
			if (pendingByteCount == 2)
			{
				if (inAsciiMode)
				{
					// b3 is always kept; SO and SI give no char.
					if ((b == (byte) 0x0E) || (b == (byte) 0x0F))
						pendingBytes[pendingByteCount++] = b;
					else
					{
						// Refill pending Bytes and Chars with new array.
						pendingBytes[pendingByteCount++] = b;
						pendingChars[pendingCharCount++] = decodeSingleByte(b);
					}
				}
				else 
				{
					// b2 may be a ESC or ordinary lead char.
					if (pendingBytes[pendingByteCount - 1] == (byte) 0x1B)
					{
						if (b == (byte) 0x1B) 
						{
							pendingChars[pendingCharCount - 1] = (char) 27;
							pendingChars[pendingCharCount++] = (char) 63;
						}
						else
							pendingChars[pendingCharCount - 1] = decodeDoubleByte(
									pendingBytes[pendingByteCount - 1], b);
						
						pendingBytes[pendingByteCount++] = b;
					}
					else 
					{
						// Otherwise b is buffered as the third byte: ESC and other bytes with '?',
						// tab, LF and space as themselves, and SO and SI with no char.
						if (b == (byte) 0x1B) 
						{
							pendingChars[pendingCharCount++] = (char) 63;
							pendingBytes[pendingByteCount++] = b;
						}
						else if ((b == (byte) 0x09) || (b == (byte) 0x0A) || (b == (byte) 0x20))
						{
							pendingChars[pendingCharCount++] = decodeSingleByte(b);
							pendingBytes[pendingByteCount++] = b;
						}
						else if ((b == (byte) 0x0E) || (b == (byte) 0x0F))
							pendingBytes[pendingByteCount++] = b;
						else 
						{
							pendingChars[pendingCharCount++] = (char) 63;
							pendingBytes[pendingByteCount++] = b;
						}
					}
				}
			}

			// Buffer b1 holdding one pending byte.
			if (pendingByteCount == 1)
			{
				if (inAsciiMode) 
				{
					// b1 may be a ESC.
					if (pendingBytes[0] == (byte) 0x1B)
					{
						if ((b != (byte) 0x0E) && (b != (byte) 0x0F))
							pendingChars[pendingCharCount++] = decodeSingleByte(b);
						pendingBytes[pendingByteCount++] = b;
					}
				}
				else 
				{
					// b1 must be a ESC or ordinary char.
					if (pendingBytes[0] == 0x1B)
					{
						// After a pending ESC in double-byte mode, b is consumed here. A second
						// ESC gives chars 27 and '?'. Any other byte replaces the ESC's
						// placeholder with the table char for the pair. Both bytes stay pending.
						if (b == 0x1B)
						{
							pendingChars[pendingCharCount - 1] = (char) 27;
							pendingChars[pendingCharCount++] = (char) 63;
							pendingBytes[pendingByteCount++] = b;
							continue;
						}
						else
						{
							pendingChars[pendingCharCount - 1] = decodeDoubleByte(
									pendingBytes[pendingByteCount - 1], b);
							pendingBytes[pendingByteCount++] = b;
							continue;
						}
					}
					else 
					{
						// A pending lead byte and b form one double-byte char, which is written
						// out at once. For example, 0xB0 then 0xA1 looks up index 0xB0A1.
						chars[charIndex++] = decodeDoubleByte(pendingBytes[0], b);
						pendingBytes = new byte[3];
						pendingByteCount = 0;
						pendingCharCount = 0;
						pendingChars = new char[3];
						continue;
					}
				}
			}

			// Check SO or SI
			if (b == (byte) 0x0E)
				inAsciiMode = false;
			else if (b == (byte) 0x0F)
				inAsciiMode = true;
			else if (pendingByteCount == 0)
			{
				// Check ESC
				if (b == 0x1B)
				{
					pendingBytes[pendingByteCount++] = b;

					// ESC stays as is in ASCII mode, otherwise it becomes '?'
					if (inAsciiMode)
						pendingChars[pendingCharCount++] = decodeSingleByte(b);
					else
						pendingChars[pendingCharCount++] = (char) 63;
				}
				else 
				{
					// In double-byte mode, any byte other than tab, LF, space or ESC is treated as
					// a lead byte. It is held with '?' until its trail arrives, so flushing a lone
					// lead byte emits '?'.
					if (inAsciiMode)
						chars[charIndex++] = decodeSingleByte(b);
					else if ((b == 0x09) || (b == 0x0A) || (b == 0x20))
						chars[charIndex++] = decodeSingleByte(b);
					else 
					{
						pendingBytes[pendingByteCount++] = b;
						pendingChars[pendingCharCount++] = (char) 63;
					}
				}
			}
		}

		// Flushing emits the provisional chars as they stand; for example, a lone pending ESC read
		// in ASCII mode comes out as char 27. reset then returns to ASCII mode.
		if (flush)
		{
			// Output pending chars.
			for (int i = 0; i < pendingCharCount; i++)
				chars[charIndex++] = pendingChars[i];
			
			reset();
		}

		charCount = charIndex - startCharIndex;
		return charCount;
	}

	private char decodeSingleByte(byte b)
	{
		// Bytes below 0x80 map to the same char; 0x80 and above become '?', so 0xC1 gives '?'.
		return ((b & 0xFF) < 0x80 ? (char) (b & 0xFF) : (char) 0x3F);
	}

	private char decodeDoubleByte(byte b1, byte b2)
	{
		// Masking with 0xFF keeps both bytes unsigned, so the index runs from 0 to 0xFFFF.
		int index = ((b1 & 0xFF) << 8) | (b2 & 0xFF);
		return (char) table.charTable[index];
	}

	@Override
	public void reset() 
	{
		// Discards any pending bytes without emitting them and returns to ASCII mode.
		pendingBytes = new byte[3];
		pendingByteCount = 0;
		pendingCharCount = 0;
		inAsciiMode = true;
		pendingChars = new char[3];
		super.reset();
	}	
}
