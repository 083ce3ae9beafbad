/*
 * Decodes bytes in which values 129 through 254 start a two-byte pair, looked up in the code page
 * 50227 table, while every other byte maps to one char on its own. A lead byte left over at the
 * end of a call is held in leadByte and hasLeadByte and joined with the first byte of the next
 * call. A flush emits '?' for a lead byte that is still unpaired and then resets. getCharCount
 * runs getChars into a scratch buffer and then restores the held state, so counting does not
 * affect later decoding.
 */
package com.belvovio.metadata.internal.encoding.cjk;

import com.belvovio.metadata.internal.common.ported.net.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.common.ported.net.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.common.ported.net.internal.text.Decoder;

class Iso2022CnDecoder extends Decoder
{
	private CodePageTables codePage = CodePageTables.codePage50227;
    byte leadByte;
	boolean hasLeadByte = false;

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

        // Counting decodes into a scratch array, then restores the held lead byte.
        boolean savedHasLeadByte = this.hasLeadByte;
        byte savedLeadByte = this.leadByte;
        // The scratch buffer allows one char per byte plus the '?' that a flush may add.
        int result = this.getChars(bytes, byteIndex, byteCount, new char[byteCount + 1], 0, flush);
        this.hasLeadByte = savedHasLeadByte;
        this.leadByte = savedLeadByte;
        return result;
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

        // The start position is kept so the return value counts only the chars written in this
        // call.
        int charsCount = charIndex;
        while (byteCount-- > 0)
        {
            byte currentByte = bytes[byteIndex++];

            // A held lead byte pairs with this byte whatever its value.
            if (this.hasLeadByte)
            {
                chars[charIndex++] = this.decodeDoubleByte(this.leadByte, currentByte);
                this.hasLeadByte = false;
                continue;
            }

            int cValue = currentByte & 0xff;
            // Bytes 129..254 start a pair. Bytes 0..128 and 255 go to decodeHighByte on their own.
            if (cValue > 128 && cValue < 255)
            {
                this.hasLeadByte = true;
                this.leadByte = currentByte;
            }
            else
            {
                chars[charIndex++] = this.decodeHighByte(currentByte);
            }
        }

        if (flush)
        {
            if (this.hasLeadByte)
            {
                // A lead byte with no trail at flush becomes one '?'.
                chars[charIndex++] = '?';
            }

            this.reset();
        }

        return (charIndex - charsCount);
	}

	@Override
	public void reset()
	{
        super.reset();
        this.hasLeadByte = false;
	}

    /**
     * Values below 128 pass through as ASCII, 128 gives U+20AC and 255 gives U+F8F5. The '?'
     * result covers 129..254, which getChars never sends here.
     */
    private char decodeHighByte(byte value)
    {
        int cValue = value & 0xff;

        if (cValue < 128)
        {
            return (char)cValue;
        }
        else if (cValue == 128)
        {
            return '\u20ac';
        }
        else if (cValue == 255)
        {
            return '\uf8f5';
        }

        return '?';
    }

    private char decodeDoubleByte(byte lead, byte trail)
    {
        // The index is lead * 256 + trail, so lead 0xB0 and trail 0xA1 give entry 0xB0A1 (45217).
        return (char)codePage.byteToCharTable[((lead & 0xff) << 8) | (trail & 0xff)];
    }
}
