/*
 * Encodes and decodes UTF-16 text in either byte order. Each public conversion checks its
 * arguments, then hands the work to a Utf16CharEncoder or Utf16ByteDecoder built fresh for that
 * call from the stored byte order and the current fallback. The byte order and the preamble flag
 * are fixed at construction and read by every conversion and by getPreamble. Byte counts are
 * computed directly at two bytes per char, while char counts come from running the byte decoder,
 * so getString sizes its output with getCharCount before decoding into it.
 */
package com.belvovio.metadata.internal.encoding;

import com.belvovio.metadata.internal.shared.platform.dotnet.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.shared.platform.dotnet.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.shared.platform.dotnet.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.shared.platform.dotnet.internal.Exceptions.Text.DecoderExceptionFallback;
import com.belvovio.metadata.internal.arrays.ApiMarker;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.shared.platform.dotnet.internal.decoders.DecoderAdapter;
import com.belvovio.metadata.internal.shared.platform.dotnet.internal.decoders.Utf16ByteDecoder;
import com.belvovio.metadata.internal.shared.platform.dotnet.internal.encoders.EncoderAdapter;
import com.belvovio.metadata.internal.shared.platform.dotnet.internal.encoders.Utf16CharEncoder;
import com.belvovio.metadata.internal.shared.platform.dotnet.internal.multibyte.MetafileLoader;

@ApiMarker
public class Utf16Encoding extends MetafileLoader
{
	/**
	 * Code page handed to the base when little-endian order is chosen; also used as the family
	 * code page for both orders.
	 */
	static final int unicodeCodePage = 1200;
	static final int bigEndianCodePage = 1201;
	/**
	 * Picks big-endian order for every encoder and decoder this object creates; false means
	 * little-endian.
	 */
	private boolean bigEndian;
	/**
	 * Decides whether getPreamble returns a byte-order mark or an empty array.
	 */
	private boolean emitPreamble;

	public Utf16Encoding()
	{
		// Chains with little-endian order and a preamble, so the two assignments below store the
		// values the chain already stored.
		this(false, true);
		bigEndian = false;
		emitPreamble = true;
	}

	public Utf16Encoding(boolean bigEndianOrder, boolean preamble)
	{
		this(bigEndianOrder, preamble, false);
	}

	public Utf16Encoding(boolean bigEndianOrder, boolean preamble, boolean throwOnInvalid)
	{
        // The code page given to the base depends only on byte order; throwOnInvalid affects only
        // the decoder fallback, and the encoder fallback passed here is always null.
        super(bigEndianOrder ? bigEndianCodePage : unicodeCodePage);
        if (throwOnInvalid)
		{
            setFallbacks(null, new DecoderExceptionFallback());
		}
		else
		{
            // Invalid input is replaced with U+FFFD instead of raising an exception.
            setFallbacks(null, new DecoderReplacementFallback("\uFFFD"));
		}
        bigEndian = bigEndianOrder;
        emitPreamble = preamble;
		// Name and display properties differ by byte order; only the little-endian form is flagged
		// for mail and news display.
		if (bigEndianOrder)
		{
            webName = "unicodeFFFE";
            bodyName = "unicodeFFFE";
            headerName = "unicodeFFFE";
            isMailNewsDisplay = false;
            displayName = "Unicode (Big-Endian)";
		}
        else
		{
            webName = "utf-16";
            bodyName = "utf-16";
            headerName = "utf-16";
            isMailNewsDisplay = true;
            displayName = "Unicode";
        }

        // Both byte orders report the little-endian code page as their family.
        familyCodePage = unicodeCodePage;
    }

	@Override
	public int getByteCount(char[] chars, int index, int count)
	{
		if (chars == null)
		{
			throw new ArgumentNullException("chars");
		}
		if (index < 0 || index > chars.length)
		{
			throw new ArgumentOutOfRangeException("index", getResourceString("ArgRange_Array"));
		}
		if (count < 0 || count > chars.length - index)
		{
			throw new ArgumentOutOfRangeException("count", getResourceString("ArgRange_Array"));
		}
		// The range checks let index equal the array length when count is zero, which yields zero
		// bytes.
		return bytesForChars(count);
	}

	@Override
	public int getByteCount(String s)
	{
		if (s == null)
		{
			throw new ArgumentNullException("s");
		}
        return bytesForChars(s.length());
    }

	private int bytesForChars(int charCount)
	{
		// Every UTF-16 code unit takes exactly two bytes, so a surrogate pair counts as four.
		return charCount * 2;
	}

	@Override
	public int getMaxByteCount(int charCount)
	{
		if (charCount < 0)
		{
			throw new ArgumentOutOfRangeException("charCount", "Non-negative number required.");
		}
		// Reserves room for one extra char: for charCount 3 the sum 4 is shifted left once to give
		// 8.
		return (int) (charCount + 1L) << 1;
	}

	@Override
	public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex)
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
			throw new ArgumentOutOfRangeException("charIndex", "ArgRange_Array");
		}
		if (charCount < 0 || charCount > chars.length - charIndex)
		{
			throw new ArgumentOutOfRangeException("charCount", "ArgRange_Array");
		}
		if (byteIndex < 0 || byteIndex > bytes.length)
		{
			throw new ArgumentOutOfRangeException("byteIndex", "ArgRange_Array");
		}
		// Space is measured before the empty-array substitution below, so a zero-length target
		// still reports zero free bytes and encodeInternal rejects any nonzero charCount.
		int byteSpace = bytes.length - byteIndex;
		if (bytes.length == 0)
		{
			bytes = new byte[1];
		}

		return encodeInternal(chars, charIndex, charCount, bytes, byteIndex, byteSpace);
	}

	@Override
	public int getBytes(String s, int charIndex, int charCount, byte[] bytes, int byteIndex)
	{
		if (s == null)
		{
			throw new ArgumentNullException("s");
		}
        // The string is copied to a char array so both overloads share one validation and encoding
        // path.
        return getBytes(StringHelper.toCharArray(s), charIndex, charCount, bytes, byteIndex);
    }

	private int encodeInternal(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, int byteSpace)
    {
        // The exact output size is known in advance, so the space check runs before any byte is
        // written and a short buffer is left untouched.
        int byteCount = bytesForChars(charCount);
        if (byteSpace < byteCount)
		{
            throw new ArgumentException(getResourceString("Arg_InsufficientSpace"));
		}

        new Utf16CharEncoder(bigEndian, getEncoderFallback()).a(chars, charIndex, charCount, bytes, byteIndex);

        // Returns the precomputed count rather than a value from the encoder.
        return byteCount;
    } // encodeInternal

	@Override
	public Decoder getDecoder()
	{
		return new Utf16Decoder(bigEndian, getEncoderFallback());
	}

	@Override
	public Encoder getEncoder()
	{
		return new Utf16Encoder(bigEndian, getDecoderFallback());
	}

	@Override
	public int getCharCount(byte[] bytes, int index, int count)
	{
		if (bytes == null)
		{
			throw new ArgumentNullException("bytes");
		}
		if (index < 0 || index > bytes.length)
		{
			throw new ArgumentOutOfRangeException("index", getResourceString("ArgRange_Array"));
		}
		if (count < 0 || count > bytes.length - index)
		{
			throw new ArgumentOutOfRangeException("count", getResourceString("ArgRange_Array"));
		}

		// Unlike the byte count, the char count comes from running the decoder over the bytes,
		// since it depends on their content.
		return new Utf16ByteDecoder(bigEndian, getDecoderFallback()).a(bytes, index, count);

	} // getCharCount

	@Override
	public int getMaxCharCount(int byteCount)
	{
		if (byteCount < 0)
		{
			throw new ArgumentOutOfRangeException("byteCount", "Non-negative number required.");
		}
		// Half the bytes, one more for an odd trailing byte, plus one: byteCount 5 gives 2 + 1 + 1
		// = 4.
		return (int) ((byteCount >> 1) + (byteCount & 1) + 1L);
	}

	@Override
	public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex)
    {
		return decodeInternal(bytes, byteIndex, byteCount, chars, charIndex);
	}

	@Override
	public String getString(byte[] bytes, int index, int count)
	{
		// A zero count returns before getCharCount checks its arguments, so a null array with
		// count zero does not throw.
		if (count == 0)
		{
			return StringHelper.EMPTY;
		}
		// Sized by a first decoding pass and filled by a second, so the array ends exactly full.
		char[] chars = new char[getCharCount(bytes, index, count)];
		decodeInternal(bytes, index, count, chars, 0);
		return StringHelper.fromChars(chars);
	}

	private int decodeInternal(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex)
	{
		return new Utf16ByteDecoder(bigEndian, getDecoderFallback()).a(bytes, byteIndex, byteCount, chars, charIndex);
	}

	@Override
	public byte[] getPreamble()
	{
		if (emitPreamble)
		{
			if (bigEndian)
			{
				// 0xFE 0xFF, the big-endian byte-order mark, written as signed Java bytes.
				return new byte[] { -2, -1 };
			}
			// 0xFF 0xFE, the little-endian byte-order mark.
			return new byte[] { -1, -2 };
		}
		return new byte[0];
	}

	/**
	 * Adapter returned by getEncoder; it wraps a byte decoder built with the same byte order and
	 * the decoder fallback.
	 */
	private static final class Utf16Encoder extends DecoderAdapter
	{
		public Utf16Encoder(boolean bigEndian, DecoderFallback fallback)
		{
			super(new Utf16ByteDecoder(bigEndian, fallback));
		}
	}

	/**
	 * Adapter returned by getDecoder; it wraps a char encoder built with the same byte order and
	 * the encoder fallback.
	 */
	private static class Utf16Decoder extends EncoderAdapter
	{
		private Utf16Decoder(boolean bigEndian, EncoderFallback fallback)
		{
			super(new Utf16CharEncoder(bigEndian, fallback));
		}
	}
}
