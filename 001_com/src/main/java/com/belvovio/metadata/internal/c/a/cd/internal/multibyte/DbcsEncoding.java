package com.belvovio.metadata.internal.c.a.cd.internal.multibyte;

import com.belvovio.metadata.internal.ported.dotnet.runtime.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.ported.dotnet.runtime.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.ported.dotnet.runtime.internal.encoding.Encoding;

/// <summary>
/// Class for performing conversions involving DBCS code pages (base class).
/// </summary>
abstract class DbcsEncoding extends Encoding
{
	/*
	 * Constructor.
	 */
	public DbcsEncoding(int codePage) {
            // codePage is passed up unchanged. Subclasses provide the lead-byte flags and the
            // table.
            super(codePage); }

	/*
	 * Get the flags marking which byte values are lead bytes.
	 */
	abstract boolean[] getLeadByteFlags();

	/*
	 * Get the code page table used for the conversions.
	 */
	abstract CodePageTable getLatin1Instance();

	/*
	 * Get the number of bytes needed to encode a character buffer.
	 */
	@Override
	public int getByteCount(char[] chars, int index, int count)
	{
		int byteCount = 0;
        if (chars == null)
        {
            throw new ArgumentNullException("chars");
        }
        if (index < 0 || index > chars.length)
        {
            throw new ArgumentOutOfRangeException("index");
        }
        if (count < 0 || (index + count) > chars.length)
        {
            throw new ArgumentOutOfRangeException("count");
        }
		// Count the bytes, one or two per character.
		CodePageTable table = getLatin1Instance();
		char ch;
		while(count-- > 0)
		{
			ch = chars[index++];
			// A zero lead byte in the table means the character encodes to one byte. Every char
			// value fits, since the table covers all 65536 values. A surrogate pair counts as two
			// separate units.
			if(table.charToByteData[ch * 2] == 0)
			{
				++byteCount;
			}
			else
			{
				byteCount += 2;
			}
		}
		return byteCount;
	}

	/*
	 * Get the bytes that result from encoding a character buffer.
	 */
	@Override
	public int getBytes(char[] chars, int charIndex, int charCount,
									  byte[] bytes, int byteIndex)
	{
		// Arguments are not validated here, unlike getByteCount, so a null or short buffer throws
		// a Java exception.
		int end = charIndex + charCount;
		CodePageTable table = getLatin1Instance();
		char ch;
		byte high, low;
		int start = byteIndex;
		while(charIndex < end)
		{
			ch = chars[charIndex];
			high = table.charToByteData[ch * 2];
			low = table.charToByteData[ch * 2 + 1];
			// Zero can never be written as a lead byte, so NUL and other single-byte codes take
			// one output byte.
			if(high != 0)
			{
				bytes[byteIndex++] = high;
			}
			bytes[byteIndex++] = low;
			++charIndex;
			--charCount;
		}
		return byteIndex - start;
	}

	/*
	 * Get the number of characters needed to decode a byte buffer.
	 */
	@Override
	public int getCharCount(byte[] bytes, int index, int count)
	{
	
	   if (bytes == null)
        {
            throw new ArgumentNullException("bytes");
        }
        if (index < 0 || index > bytes.length)
        {
            throw new ArgumentOutOfRangeException("index");
        }
        if (count < 0 || (index + count) > bytes.length)
        {
            throw new ArgumentOutOfRangeException("count");
        }
        // A new decoder is used with flush=true, so no state carries over and a trailing lone lead
        // byte is counted as one char.
        return getDecoder().getCharCount(bytes, index, count, true);
		
	}

	/*
	 * Get the characters that result from decoding a byte buffer.
	 */
	@Override
	public int getChars(byte[] bytes, int byteIndex, int byteCount,
									   char[] chars, int charIndex)
	{
		 int charCount = 0;
        byte b = 0;
        boolean secondByte = false;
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
            throw new ArgumentOutOfRangeException("byteIndex");
        }

        if (byteCount < 0 || (byteIndex + byteCount) > bytes.length)
        {
            throw new ArgumentOutOfRangeException("byteCount");
        }
        if (charIndex < 0 || charIndex > chars.length)
        {
            throw new ArgumentOutOfRangeException("charIndex");
        }
        // This one-shot decode keeps its own lead state instead of using DbcsDecoder, so every
        // call starts with no pending byte.
        for(int index = byteIndex; index < byteIndex + byteCount; ++index)
        {
            if(secondByte)
            {
                chars[charIndex++] = (char)(getLatin1Instance().byteToCharData[(((int)b & 0xFF) << 8) | (((int)bytes[index] & 0xFF))]);

                ++charCount;
                secondByte = false;
            }
            else
            {
                b = bytes[index];
                if(getLeadByteFlags()[((int)b) & 0xFF])
                {
                    secondByte = true;
                }
                else
                {
                    chars[charIndex++] = (char)(getLatin1Instance().byteToCharData[((int)b) & 0xFF]);

                    ++charCount;
                }
            }
        }
        // A trailing lead byte with no partner is decoded as a single byte, as the decoder's flush
        // does.
        if(secondByte)
        {
            chars[charIndex++] = (char)(getLatin1Instance().byteToCharData[((int)b) & 0xFF]);

            ++charCount;
        }
        return charCount;
	}

	/*
	 * Get the maximum number of bytes needed to encode a
	 * specified number of characters.
	 */
	@Override
	public int getMaxByteCount(int charCount)
	{
		if(charCount < 0)
		{
			throw new ArgumentOutOfRangeException("charCount");
		}
		// At most two bytes per char. Very large counts can overflow int, because no check is
		// made.
		return charCount * 2;
	}

	/*
	 * Get the maximum number of characters needed to decode a
	 * specified number of bytes.
	 */
	@Override
	public int getMaxCharCount(int byteCount)
	{
		if(byteCount < 0)
		{
			throw new ArgumentOutOfRangeException("byteCount");
		}
		// Every byte yields at most one char, and a pair yields exactly one char.
		return byteCount;
	}

}
