/*
 * Encodes chars to ISO-2022-KR bytes using the shared code page byte table. In ASCII mode a char
 * that maps to one byte is written as is. A char that maps to two bytes is written after a SO,
 * preceded by the designation ESC $ ) C the first time since a flush or reset. Mode and
 * designation state carry over between calls. A flushing call closes an open double-byte run with
 * SI and re-arms the designation. getByteCount encodes into a scratch buffer and restores that
 * state afterwards.
 */
package com.belvovio.metadata.internal.encoding.ms.core.System.Text;

import com.belvovio.metadata.internal.encoding.runtime.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.encoding.runtime.ms.System.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.encoding.runtime.ms.System.Text.Encoder;

class Iso2022KrEncoder extends Encoder
{
	private boolean inAsciiMode = true;
	/**
	 * Cleared once the designation is written and set again by a flush or reset, so the
	 * designation is repeated after each flush.
	 */
	private boolean escapeNeeded = true;
	private CodePageTables table = CodePageTables.defaultTable;
	
	@Override
	public int getByteCount(char[] chars, int charIndex, int charCount, boolean flush) 
	{
		// Encodes into a scratch buffer sized like getMaxByteCount, then restores the mode and
		// escape state.
		byte[] bytes = new byte[(charCount * 3) + 8];
		boolean savedInAsciiMode = this.inAsciiMode;
		boolean savedEscapeNeeded = this.escapeNeeded;
		try
		{
			return encodeChars(chars, charIndex, charCount, bytes, 0, flush);
		}
		finally
		{
			this.inAsciiMode = savedInAsciiMode;
			this.escapeNeeded = savedEscapeNeeded;
		}
	}	
	
	@Override
	public int encodeChars(char[] chars, int charIndex, int charCount, 
		byte[] bytes, int byteIndex, boolean flush) 
	{
		if (chars == null)
			throw new ArgumentNullException("chars");

		if (bytes == null)
			throw new ArgumentNullException("bytes");

		if (charIndex < 0 || charIndex > chars.length)
			throw new ArgumentOutOfRangeException("charIndex");

		if (charCount < 0 || charCount > chars.length - charIndex)
			throw new ArgumentOutOfRangeException("charCount");
		
		// bytes is not checked for room; output past its end throws
		// ArrayIndexOutOfBoundsException.
		if (byteIndex < 0 || byteIndex > bytes.length)
			throw new ArgumentOutOfRangeException("byteIndex");		
		
		final int endIdx = charIndex + charCount;
		int startByteIndex = byteIndex;
		int idx = charIndex;
		int charBytesLen;

		while (idx < endIdx)
		{
			// look up byte in table
			byte[] charBytes = getCharBytes(chars[idx]);
			charBytesLen = charBytes.length;
			
			// check for a two-byte char
			if (charBytesLen == 2 ) 
			{
				if (inAsciiMode) 
				{
					if (escapeNeeded)
					{
						bytes[byteIndex++] = (byte) 0x1B;
						bytes[byteIndex++] = (byte) 0x24;
						bytes[byteIndex++] = (byte) 0x29;
						bytes[byteIndex++] = (byte) 0x43;
						escapeNeeded = false;
					}
					bytes[byteIndex++] = (byte) 0x0E;
					inAsciiMode = false;
				}
				bytes[byteIndex++] = charBytes[0];
				bytes[byteIndex++] = charBytes[1];
			}
			else 
			{
				// A single-byte char after a double-byte run first closes the run with SI.
				if (!inAsciiMode) 
				{
					bytes[byteIndex++] = (byte) 0x0F;
					inAsciiMode = true;
				}
				bytes[byteIndex++] = charBytes[0];
			}

			idx += 1;
			charCount -= 1;
		}
		// Flush leaves the encoder in ASCII mode and re-arms the designation for the next
		// double-byte char.
		if (flush == true) {
			escapeNeeded = true;
			if (!inAsciiMode) {
				bytes[byteIndex++] = (byte) 0x0F;
				inAsciiMode = true;
			}
		}
		
		return byteIndex - startByteIndex;

	}
	
	
	@Override
	public void reset() 
	{
		super.reset();
		escapeNeeded = true;
		inAsciiMode = true;
	}
	
	private byte[] getCharBytes( char ch) 
	{
		// Lookup the table's two bytes for char; a zero lead byte means a single byte.
		byte b1 = table.byteTable[(ch * 2)];
		byte b2 = table.byteTable[(ch * 2 + 1)];

		if (b1 != (byte) 0x00)
			return new byte[] {b1, b2} ;
		else
			return new byte[] {b2} ;
	}
}
