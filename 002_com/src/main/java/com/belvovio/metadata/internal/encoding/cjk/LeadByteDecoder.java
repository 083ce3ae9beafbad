/*
 * Decodes double-byte code pages generically. leadByteFlags marks which byte values start a pair.
 * Each pair, or each lone byte with lead 0, is looked up in the shared byteToCharTable at lead *
 * 256 + trail. getCharCount and getChars keep separate carry-over flags, so a lead byte at the end
 * of one call is counted or decoded with the first byte of the next. A flush treats an unpaired
 * lead as one char and clears both flags.
 */
package com.belvovio.metadata.internal.encoding.cjk;

import com.belvovio.metadata.internal.common.ported.net.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.common.ported.net.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.common.ported.net.internal.text.Decoder;

class LeadByteDecoder extends Decoder
{
	protected CodePageTables codePage;
	/**
	 * Indexed by the unsigned byte value, so it needs an entry for each of the 256 values.
	 */
	protected boolean[] leadByteFlags;

	/**
	 * skipNext is used only by counting and hasPendingLead only by decoding, so the two do not
	 * disturb each other; a decoding flush clears both.
	 */
	boolean skipNext = false;
	boolean hasPendingLead = false;
	byte pendingLeadByte;

	public LeadByteDecoder(CodePageTables codePage, boolean[] leadByteFlags)
	{
		this.codePage = codePage;
		this.leadByteFlags = leadByteFlags;
	}

	@Override
	public int getCharCount(byte[] bytes, int index, int count)
	{
		return getCharCount(bytes, index, count, false);
	}

	@Override
	public int getCharCount(byte[] bytes, int index, int count, boolean flush)
	{
		checkBytes(bytes, index, count);

		int charsDecoded = 0;
		for (int i = index; i < index + count; i++)
		{
			// The previous byte was a lead, so this byte is its trail and the pair counts once.
			// For example, lead, trail, single gives 2.
			if (skipNext)
			{
				skipNext = false;
				charsDecoded++;
				continue;
			}

			byte currentByte = bytes[i];

			if (leadByteFlags[(int)(currentByte & 0xFF)])
			{
				skipNext = true;
			}
			else
			{
				charsDecoded++;
			}
		}

		if (flush)
		{
			// A trailing lead with no trail counts as one char.
			if (skipNext)
			{
				charsDecoded++;
			}

			skipNext = false;
		}

		return charsDecoded;
	}

	@Override
	public int getChars(byte[] bytes, int index, int byteCount, char[] chars, int charIndex)
	{
		return this.getChars(bytes, index, byteCount, chars, charIndex, false);
	}

	@Override
	public int getChars(byte[] bytes, int index, int byteCount, char[] chars, int charIndex, boolean flush)
	{
		checkBuffers(bytes, index, byteCount, chars, charIndex);

		int charsDecoded = 0;
		for (int i = index; i < index + byteCount; i++)
		{
			// A held lead from the previous byte or call is combined with this byte into one table
			// index.
			if (hasPendingLead)
			{
				byte currentByte = bytes[i];
				int code = combineBytes(pendingLeadByte, currentByte);
				chars[charIndex++] = (char)codePage.byteToCharTable[code];

				charsDecoded++;
				hasPendingLead = false;
				continue;
			}

			byte currByte = bytes[i];

			if (leadByteFlags[(int)(currByte & 0xFF)])
			{
				hasPendingLead = true;
				pendingLeadByte = currByte;
			}
			else
			{
				// Single bytes use high byte 0, so byte 0x41 reads entry 0x0041.
				int code = combineBytes((byte)0, currByte);
				chars[charIndex++] = (char)codePage.byteToCharTable[code];

				charsDecoded++;
			}
		}

		if (flush)
		{
			if (hasPendingLead)
			{
				// An unpaired lead at flush is decoded as if it were a single byte. charIndex is
				// not advanced because nothing is written after it.
				chars[charIndex] = (char)codePage.byteToCharTable[combineBytes((byte)0, pendingLeadByte)];

				charsDecoded++;
			}

			// A decoding flush also clears the counting flag.
			skipNext = false;
			hasPendingLead = false;
		}

		return charsDecoded;
	}

	@Override
	public void reset()
	{
		// Drops any carried lead for both counting and decoding.
		skipNext = false;
		hasPendingLead = false;
	}

	private int combineBytes(byte b1, byte b2)
	{
		return ((b1 & 0xFF) << 8) | (b2 & 0xFF);
	}

	/**
	 * index may equal the array length only when count is 0, and count may not run past the end of
	 * the array.
	 */
	void checkBytes(byte[] bytes, int index, int count)
	{
		if (bytes == null)
		{
			throw new ArgumentNullException("bytes");
		}

		if (index < 0 || index > bytes.length)
		{
			throw new ArgumentException2("index");
		}

		if (count < 0 || count > bytes.length - index)
		{
			throw new ArgumentException2("count");
		}
	}

	/**
	 * Applies the same byte checks as checkBytes and also checks that charIndex lies within chars.
	 */
	void checkBuffers(byte[] bytes, int index, int count, char[] chars, int charIndex)
	{
		if (bytes == null)
		{
			throw new ArgumentNullException("bytes");
		}

		if (chars == null)
		{
			throw new ArgumentNullException("chars");
		}

		if (index < 0 || index > bytes.length)
		{
			throw new ArgumentException2("byteIndex");
		}

		if (count < 0 || index + count > bytes.length)
		{
			throw new ArgumentException2("byteCount");
		}

		if (charIndex < 0 || charIndex > chars.length)
		{
			throw new ArgumentException2("charIndex");
		}
	}
}
