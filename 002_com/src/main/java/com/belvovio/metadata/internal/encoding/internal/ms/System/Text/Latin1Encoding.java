/*
 * Encodes chars as single bytes: chars up to 0xFF are stored as their own value, and higher chars
 * go through a fallback buffer or, when the encoding info has width 1, a one-byte fallback char.
 * Decoding widens each byte to one char, so byte and char counts match. An optional state carries
 * a pending char in and reports chars or bytes used back out. When room runs short, both
 * directions cut the work and call handleFallback, whose second argument is true only when nothing
 * at all could be written.
 */
package com.belvovio.metadata.internal.encoding.internal.ms.System.Text;

import com.belvovio.metadata.internal.common.platform.runtime.internal.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.common.platform.runtime.internal.objects.ObjectConverter;

public class Latin1Encoding extends SingleByteEncoding
{
	/**
	 * Shared instance built with the no-argument constructor.
	 */
	public static final Latin1Encoding instance = new Latin1Encoding();

	/**
	 * Flat list of pairs: each even index holds a char above 0xFF and the next index holds its
	 * one-char substitute, handed out by getFallbackChars.
	 */
	private static final char fallbackChars[] = new char[]
	{
		(char) 0x0100, 'A', (char) 0x0101, 'a', (char) 0x0102, 'A', (char) 0x0103, 'a',
		(char) 0x0104, 'A', (char) 0x0105, 'a', (char) 0x0106, 'C', (char) 0x0107, 'c',
		(char) 0x0108, 'C', (char) 0x0109, 'c', (char) 0x010a, 'C', (char) 0x010b, 'c',
		(char) 0x010c, 'C', (char) 0x010d, 'c', (char) 0x010e, 'D', (char) 0x010f, 'd',
		(char) 0x0110, 'D', (char) 0x0111, 'd', (char) 0x0112, 'E', (char) 0x0113, 'e',
		(char) 0x0114, 'E', (char) 0x0115, 'e', (char) 0x0116, 'E', (char) 0x0117, 'e',
		(char) 0x0118, 'E', (char) 0x0119, 'e', (char) 0x011a, 'E', (char) 0x011b, 'e',
		(char) 0x011c, 'G', (char) 0x011d, 'g', (char) 0x011e, 'G', (char) 0x011f, 'g',
		(char) 0x0120, 'G', (char) 0x0121, 'g', (char) 0x0122, 'G', (char) 0x0123, 'g',
		(char) 0x0124, 'H', (char) 0x0125, 'h', (char) 0x0126, 'H', (char) 0x0127, 'h',
		(char) 0x0128, 'I', (char) 0x0129, 'i', (char) 0x012a, 'I', (char) 0x012b, 'i',
		(char) 0x012c, 'I', (char) 0x012d, 'i', (char) 0x012e, 'I', (char) 0x012f, 'i',
		(char) 0x0130, 'I', (char) 0x0131, 'i', (char) 0x0134, 'J', (char) 0x0135, 'j',
		(char) 0x0136, 'K', (char) 0x0137, 'k', (char) 0x0139, 'L', (char) 0x013a, 'l',
		(char) 0x013b, 'L', (char) 0x013c, 'l', (char) 0x013d, 'L', (char) 0x013e, 'l',
		(char) 0x0141, 'L', (char) 0x0142, 'l', (char) 0x0143, 'N', (char) 0x0144, 'n',
		(char) 0x0145, 'N', (char) 0x0146, 'n', (char) 0x0147, 'N', (char) 0x0148, 'n',
		(char) 0x014c, 'O', (char) 0x014d, 'o', (char) 0x014e, 'O', (char) 0x014f, 'o',
		(char) 0x0150, 'O', (char) 0x0151, 'o', (char) 0x0152, 'O', (char) 0x0153, 'o',
		(char) 0x0154, 'R', (char) 0x0155, 'r', (char) 0x0156, 'R', (char) 0x0157, 'r',
		(char) 0x0158, 'R', (char) 0x0159, 'r', (char) 0x015a, 'S', (char) 0x015b, 's',
		(char) 0x015c, 'S', (char) 0x015d, 's', (char) 0x015e, 'S', (char) 0x015f, 's',
		(char) 0x0160, 'S', (char) 0x0161, 's', (char) 0x0162, 'T', (char) 0x0163, 't',
		(char) 0x0164, 'T', (char) 0x0165, 't', (char) 0x0166, 'T', (char) 0x0167, 't',
		(char) 0x0168, 'U', (char) 0x0169, 'u', (char) 0x016a, 'U', (char) 0x016b, 'u',
		(char) 0x016c, 'U', (char) 0x016d, 'u', (char) 0x016e, 'U', (char) 0x016f, 'u',
		(char) 0x0170, 'U', (char) 0x0171, 'u', (char) 0x0172, 'U', (char) 0x0173, 'u',
		(char) 0x0174, 'W', (char) 0x0175, 'w', (char) 0x0176, 'Y', (char) 0x0177, 'y',
		(char) 0x0178, 'Y', (char) 0x0179, 'Z', (char) 0x017a, 'z', (char) 0x017b, 'Z',
		(char) 0x017c, 'z', (char) 0x017d, 'Z', (char) 0x017e, 'z', (char) 0x0180, 'b',
		(char) 0x0189, 'D', (char) 0x0191, 'F', (char) 0x0192, 'f', (char) 0x0197, 'I',
		(char) 0x019a, 'l', (char) 0x019f, 'O', (char) 0x01a0, 'O', (char) 0x01a1, 'o',
		(char) 0x01ab, 't', (char) 0x01ae, 'T', (char) 0x01af, 'U', (char) 0x01b0, 'u',
		(char) 0x01b6, 'z', (char) 0x01cd, 'A', (char) 0x01ce, 'a', (char) 0x01cf, 'I',
		(char) 0x01d0, 'i', (char) 0x01d1, 'O', (char) 0x01d2, 'o', (char) 0x01d3, 'U',
		(char) 0x01d4, 'u', (char) 0x01d5, 'U', (char) 0x01d6, 'u', (char) 0x01d7, 'U',
		(char) 0x01d8, 'u', (char) 0x01d9, 'U', (char) 0x01da, 'u', (char) 0x01db, 'U',
		(char) 0x01dc, 'u', (char) 0x01de, 'A', (char) 0x01df, 'a', (char) 0x01e4, 'G',
		(char) 0x01e5, 'g', (char) 0x01e6, 'G', (char) 0x01e7, 'g', (char) 0x01e8, 'K',
		(char) 0x01e9, 'k', (char) 0x01ea, 'O', (char) 0x01eb, 'o', (char) 0x01ec, 'O',
		(char) 0x01ed, 'o', (char) 0x01f0, 'j', (char) 0x0261, 'g', (char) 0x02b9, '\'',
		(char) 0x02ba, '"', (char) 0x02bc, '\'', (char) 0x02c4, '^', (char) 0x02c6, '^',
		(char) 0x02c8, '\'', (char) 0x02c9, '?', (char) 0x02ca, '?', (char) 0x02cb, '`',
		(char) 0x02cd, '_', (char) 0x02da, '?', (char) 0x02dc, '~', (char) 0x0300, '`',
		(char) 0x0302, '^', (char) 0x0303, '~', (char) 0x030e, '"', (char) 0x0331, '_',
		(char) 0x0332, '_', (char) 0x2000, ' ', (char) 0x2001, ' ', (char) 0x2002, ' ',
		(char) 0x2003, ' ', (char) 0x2004, ' ', (char) 0x2005, ' ', (char) 0x2006, ' ',
		(char) 0x2010, '-', (char) 0x2011, '-', (char) 0x2013, '-', (char) 0x2014, '-',
		(char) 0x2018, '\'', (char) 0x2019, '\'', (char) 0x201a, ',', (char) 0x201c, '"',
		(char) 0x201d, '"', (char) 0x201e, '"', (char) 0x2020, '?', (char) 0x2021, '?',
		(char) 0x2022, '.', (char) 0x2026, '.', (char) 0x2030, '?', (char) 0x2032, '\'',
		(char) 0x2035, '`', (char) 0x2039, '<', (char) 0x203a, '>', (char) 0x2122, 'T',
		(char) 0xff01, '!', (char) 0xff02, '"', (char) 0xff03, '#', (char) 0xff04, '$',
		(char) 0xff05, '%', (char) 0xff06, '&', (char) 0xff07, '\'', (char) 0xff08, '(',
		(char) 0xff09, ')', (char) 0xff0a, '*', (char) 0xff0b, '+', (char) 0xff0c, ',',
		(char) 0xff0d, '-', (char) 0xff0e, '.', (char) 0xff0f, '/', (char) 0xff10, '0',
		(char) 0xff11, '1', (char) 0xff12, '2', (char) 0xff13, '3', (char) 0xff14, '4',
		(char) 0xff15, '5', (char) 0xff16, '6', (char) 0xff17, '7', (char) 0xff18, '8',
		(char) 0xff19, '9', (char) 0xff1a, ':', (char) 0xff1b, ';', (char) 0xff1c, '<',
		(char) 0xff1d, '=', (char) 0xff1e, '>', (char) 0xff1f, '?', (char) 0xff20, '@',
		(char) 0xff21, 'A', (char) 0xff22, 'B', (char) 0xff23, 'C', (char) 0xff24, 'D',
		(char) 0xff25, 'E', (char) 0xff26, 'F', (char) 0xff27, 'G', (char) 0xff28, 'H',
		(char) 0xff29, 'I', (char) 0xff2a, 'J', (char) 0xff2b, 'K', (char) 0xff2c, 'L',
		(char) 0xff2d, 'M', (char) 0xff2e, 'N', (char) 0xff2f, 'O', (char) 0xff30, 'P',
		(char) 0xff31, 'Q', (char) 0xff32, 'R', (char) 0xff33, 'S', (char) 0xff34, 'T',
		(char) 0xff35, 'U', (char) 0xff36, 'V', (char) 0xff37, 'W', (char) 0xff38, 'X',
		(char) 0xff39, 'Y', (char) 0xff3a, 'Z', (char) 0xff3b, '[', (char) 0xff3c, '\\',
		(char) 0xff3d, ']', (char) 0xff3e, '^', (char) 0xff3f, '_', (char) 0xff40, '`',
		(char) 0xff41, 'a', (char) 0xff42, 'b', (char) 0xff43, 'c', (char) 0xff44, 'd',
		(char) 0xff45, 'e', (char) 0xff46, 'f', (char) 0xff47, 'g', (char) 0xff48, 'h',
		(char) 0xff49, 'i', (char) 0xff4a, 'j', (char) 0xff4b, 'k', (char) 0xff4c, 'l',
		(char) 0xff4d, 'm', (char) 0xff4e, 'n', (char) 0xff4f, 'o', (char) 0xff50, 'p',
		(char) 0xff51, 'q', (char) 0xff52, 'r', (char) 0xff53, 's', (char) 0xff54, 't',
		(char) 0xff55, 'u', (char) 0xff56, 'v', (char) 0xff57, 'w', (char) 0xff58, 'x',
		(char) 0xff59, 'y', (char) 0xff5a, 'z', (char) 0xff5b, '{', (char) 0xff5c, '|',
		(char) 0xff5d, '}', (char) 0xff5e, '~'
	};


	public Latin1Encoding()
	{
		super(28591);
	}


	/**
	 * With width 1 every char, and any pending char, costs exactly one byte; otherwise the input
	 * and the fallback buffer's output are walked together and only chars up to 0xFF are counted.
	 */
	@Override
	public int countBytes(char chars[], int index, int count, ConversionState state)
	{
		char pendingChar = 0;
		int byteCount = 0;
		EncodingInfo enc;
		if (state != null)
		{
			pendingChar = state.pendingChar;
			enc = ObjectConverter.coerce(state.getEncodingInfo(), EncodingInfo.class);
		}
		else
		{
			enc = ObjectConverter.coerce(getEncoderInfo(), EncodingInfo.class);
		}

		if (enc != null && enc.getWidth() == 1)
		{
			// A pending char from an earlier call also becomes one byte in this mode.
			if (pendingChar > 0) count++;
			return count;
		}

		int totalChars = index + count;
		int i = index;
		char ch;
		FallbackBuffer fbuffer = null;

		// Fetch the pending character.
		int[] iRef = new int[1];
		// pendingChar can only be nonzero when state is non-null, so state is safe to dereference
		// here.
		if (pendingChar > 0)
		{
			// Create the fallback buffer if we don't already have one.
			fbuffer = state.getFallbackBuffer();
			fbuffer.initialize(i, totalChars, state, false);
			// The one-element array lets fallback move the read position past any input it
			// consumes.
			iRef[0] = i;
			fbuffer.fallback(pendingChar, chars, iRef);
			i = iRef[0];
		}

		// Count the bytes
		while (((ch = (fbuffer != null ? fbuffer.getNextChar() : 0)) != 0) || (i < totalChars))
		{
			if (ch == 0)
			{
				ch = chars[i];
				i++;
			}
			// Chars above 0xFF add no bytes directly; their replacement chars come back through
			// getNextChar and are counted then.
			if (ch > (char) 0xFF)
			{
				if (fbuffer == null)
				{
					// Compute back to the beginning of the input data block
					// in case we need to compute the fallback range.
					if (state == null)
					{
						fbuffer = defaultFallback.createFallbackBuffer();
					}
					else
					{
						fbuffer = state.getFallbackBuffer();
					}
					fbuffer.initialize(totalChars - count, totalChars, state, false);
				}
				iRef[0] = i;
				fbuffer.fallback(ch, chars, iRef);
				i = iRef[0];
			}
			else
			{
				byteCount++;
			}
		}

		// Return the final byte count.
		return byteCount;
	}


	/**
	 * Returns the bytes written from byteIndex; state.charsUsed records how many input chars were
	 * consumed so the caller can resume from there.
	 */
	@Override
	public int encodeChars(char chars[], int index,
						   int count, byte bytes[],
						   int byteIndex, int byteCount,
						   ConversionState state)
	{
		char ch;
		int i, e, g;
		char pendingChar = 0;
		FallbackBuffer fbuffer = null;
		EncodingInfo enc;
		if (state != null)
		{
			pendingChar = state.pendingChar;
			enc = ObjectConverter.coerce(state.getEncodingInfo(), EncodingInfo.class);
		}
		else
		{
			enc = ObjectConverter.coerce(getEncoderInfo(), EncodingInfo.class);
		}

		i = index;
		g = byteIndex;
		e = index + count;

		// Fast fallback loop
		if (enc != null && enc.getWidth() == 1)
		{
			// Only the first char of the fallback string is used, so each input char maps to
			// exactly one byte in this path.
			char fallbackChar = enc.getFallbackString().charAt(0);
			if (fallbackChar <= (char) 0xFF)
			{
				// The pending char costs one output byte, which is taken from byteCount before the
				// truncation check.
				if (pendingChar > 0)
				{
					// We have a pending character, but we only have room
					// for a fallback character that will take one byte.
					if (byteCount == 0)
					{
						handleFallback(state, true);
					}

					// Write out the fallback character
					bytes[g++] = (byte) fallbackChar;
					--byteCount;
				}

				// Limit the maximum length to fit in "byteCount".
				if (byteCount < count)
				{
					handleFallback(state, byteCount < 1);
					e = i + byteCount;
				}

				// Fill in the bytes and replace all overflow characters.
				while (i < e)
				{
					ch = chars[i++];
					if (ch > 0xFF)
					{
						bytes[g++] = (byte) fallbackChar;
					}
					else
					{
						bytes[g++] = (byte) ch;
					}
				}

				// Update "state" and return the number of bytes used.
				if (state != null)
				{
					state.pendingChar = 0;
					state.charsUsed = i - index;
				}
				return g - byteIndex;
			}
		}

		// Fallback/output loop
		int byteEnd = g + byteCount;

		// Fetch the pending character.
		int[] iRef = new int[1];
		if (pendingChar > 0)
		{
			// Create the fallback buffer if we don't already have one.
			fbuffer = state.getFallbackBuffer();
			fbuffer.initialize(i, e, state, true);
			iRef[0] = i;
			fbuffer.fallback(pendingChar, chars, iRef);
			i = iRef[0];

			// Bail out if the fallback intends to expand beyond the buffer.
			if (fbuffer.getRemaining() > (byteEnd - g))
			{
				handleFallback(state, true);
			}
		}

		// Convert the characters to bytes.
		while (((ch = (fbuffer != null ? fbuffer.getNextChar() : 0)) != 0) || (i < e))
		{
			if (ch == 0)
			{
				ch = chars[i];
				++i;
			}
			if (ch > (char) 0xFF)
			{
				if (fbuffer == null)
				{
					// Compute back to the beginning of the input data block
					// in case we need to compute the fallback range.
					if (state == null)
					{
						fbuffer = defaultFallback.createFallbackBuffer();
					}
					else
					{
						fbuffer = state.getFallbackBuffer();
					}
					fbuffer.initialize(e - count, e, state, true);
				}
				iRef[0] = i;
				fbuffer.fallback(ch, chars, iRef);
				i = iRef[0];
				// If the replacement fits, its chars are drained through getNextChar on later
				// passes.
				if (fbuffer.getRemaining() <= (byteEnd - g))
				{
					continue;
				}
				// Steps back so the char that did not fit is counted as unused in charsUsed, and
				// clears the buffer so no partial replacement stays queued.
				--i;
				fbuffer.reset();
				handleFallback(state, i == index);
			}
			else if (g < byteEnd)
			{
				bytes[g] = (byte) ch;
				++g;
				continue;
			}
			else
			{
				// We don't have enough room in the output buffer.
				if (fbuffer == null || !fbuffer.isPartial)
				{
					--i;
				}
				handleFallback(state, i == index);
			}
			// Reached only when output space ran out; the write and fallback-fits branches skip it
			// through continue.
			break;
		}

		// Update "state" and return the total number of bytes in the buffer.
		if (state != null)
		{
			// The pending char is cleared only if a buffer was used and has nothing left pending;
			// otherwise the state keeps whatever it held.
			if (fbuffer != null && !fbuffer.hasPending)
			{
				state.pendingChar = 0;
			}
			state.charsUsed = i - index;
		}
		return g - byteIndex;
	}


	/**
	 * One char per byte, so the count is returned unchanged and state is not touched.
	 */
	@Override
	public int countDecodedChars(byte bytes[], int index,
								 int count, DecoderState state)
	{
		return count;
	}


	@Override
	public int decodeBytes(byte bytes[], int byteIndex,
						   int byteCount, char chars[],
						   int charIndex, int charCount,
						   DecoderState state)
	{
		// Fewer char slots than bytes: the byte count is cut to fit, and handleFallback gets true
		// only when there is no room at all.
		if (charCount < byteCount)
		{
			handleFallback(state, charCount < 1);
			byteCount = charCount;
		}
		for (int byteEnd = byteIndex + byteCount; byteIndex < byteEnd; ++byteIndex)
		{
			// The mask stops sign extension; e.g. byte 0xE9 is -23 in Java, and & 0xFF gives 233.
			chars[charIndex++] = (char) (bytes[byteIndex] & 0xFF);
		}
		if (state != null)
		{
			state.bytesUsed = byteCount;
		}
		return byteCount;
	}


	@Override
	public int getMaxCharCount(int byteCount)
	{
		if (byteCount < 0)
		{
			throw new ArgumentOutOfRangeException("byteCount", "Non-negative number required.");
		}
		// Computed in long so the width multiplication cannot overflow before the range check;
		// e.g. 1,500,000,000 bytes at width 2 give 3,000,000,000, which exceeds Integer.MAX_VALUE
		// and throws.
		long chars = (long) byteCount;
		if (getDecoderInfo().getWidth() > 1)
		{
			chars *= (long) (getDecoderInfo().getWidth());
		}
		if (chars > (long) Integer.MAX_VALUE)
		{
			throw new ArgumentOutOfRangeException
					("byteCount", "Too many bytes. The resulting number of chars is larger than what can be returned as an int.");
		}
		return (int) chars;
	}


	@Override
	public int getMaxByteCount(int charCount)
	{
		if (charCount < 0)
		{
			throw new ArgumentOutOfRangeException("charCount", "Non-negative number required.");
		}
		// One extra byte is reserved, matching the byte countBytes adds for a pending char; e.g.
		// 10 chars at width 1 give 11.
		long bytes = ((long) charCount) + 1L;
		if (getEncoderInfo().getWidth() > 1)
		{
			bytes *= (long) (getEncoderInfo().getWidth());
		}
		if (bytes > (long) Integer.MAX_VALUE)
		{
			throw new ArgumentOutOfRangeException
					("charCount", "Too many characters. The resulting number of bytes is larger than what can be returned as an int.");
		}
		return (int) bytes;
	}


	/**
	 * Returns the shared static array itself, so a caller that writes into it changes the table
	 * for every instance.
	 */
	@Override
	public char[] getFallbackChars()
	{
		return fallbackChars;
	}
}
