package com.belvovio.metadata.internal.c.a.pd.internal.charset;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.EncoderReplacementFallback;

/**
 * Represents a single-byte character encoding.
 */
public abstract class SingleByteEncoding extends CodePageEncoding {

	/**
	 * The cache result.
	 */
	static byte[] cacheResult;
	/**
	 * The cache known.
	 */
	static byte[] cacheKnown;
	/**
	 * The identity bytes.
	 */
	static byte[] identityBytes;

	/**
	 * Initializes a new instance of the
	 * {@link SingleByteEncoding}
	 * class.
	 * 
	 * @param codePage The code page of the encoding.
	 */
	public SingleByteEncoding(int codePage) {
		super(codePage);
	}

	/**
	 * Gets a value indicating whether the current encoding supports a certain
	 * feature.
	 * 
	 * @param feature The feature to query.
	 * @return A value indicating whether the current encoding supports the
	 *         specified feature.
	 */
	@Override
	public boolean supportsFeature(int feature) {
		switch (feature) {
		case 1:
			// The caches are static, so all single-byte encodings share them. They are created
			// lazily without locking.
			if (cacheResult == null)
				cacheResult = new byte[8192];
			if (cacheKnown == null)
				cacheKnown = new byte[8192];
			if (identityBytes == null)
			{
				identityBytes = new byte[256];
				synchronized (identityBytes) {						
					for (int i = 0; i < 256; i++)
						identityBytes[i] = (byte)i;
				}
			}

			// One bit per code page, packed into 8192-byte arrays, which covers code pages 0 to
			// 65535. For example, code page 875 uses byte 109 and mask 1 << 3 = 8.
			byte mask = (byte)(1 << (this.getCodePage() % 8));
			if ((cacheKnown[this.getCodePage() / 8] & mask) == 0)
			{
				// The first call for a code page decodes all 256 byte values through a clone whose
				// encoder fallback is an empty replacement. The clone keeps this instance's
				// fallback unchanged. The known bit is set afterwards, so later calls skip this
				// probe.
				CodePageEncoding clone = (CodePageEncoding)deepClone();
				clone.setEncoderFallback(new EncoderReplacementFallback(""));
				clone.getString(identityBytes);
				cacheKnown[this.getCodePage() / 8] |= mask;
			}
			// Returns true while the result bit for this code page is clear. Nothing in this class
			// sets that bit.
			return ((cacheResult[this.getCodePage() / 8] & mask) == 0);
			
		}
		return false;
	}

	/**
	 * Gets a value indicating whether the current encoding can be used by browser
	 * clients for displaying content.
	 * 
	 * @return <c>true</c> if the current encoding can be used by browser clients
	 *         for displaying content; otherwise, <c>false</c>.
	 */
	@Override
	public boolean isCodePageBrowserDisplay() {
		return true;
	}

	/**
	 * Calculates the number of bytes produced by encoding a set of characters from
	 * the specified character array.
	 * 
	 * @param chars     The character array containing the set of characters to
	 *                  encode.
	 * @param index     The index of the first character to encode.
	 * @param count     The number of characters to encode.
	 * @return The number of bytes produced by encoding the specified characters.
	 */
	@Override
	public int getByteCount(char[] chars, int index, int count) {
		if (chars == null)
		{
			throw new ArgumentNullException("chars");
		}
		if (index < 0 || index > chars.length)
		{
			throw new ArgumentOutOfRangeException("charIndex");
		}
		if (count < 0 || count > chars.length - index)
		{
			throw new ArgumentOutOfRangeException("charCount");
		}
		
		// Each character encodes to exactly one byte. After the checks above, this is always equal
		// to count.
		return Math.min(chars.length - index, count);
	}

	/**
	 * Encodes a set of characters from the specified character array into the
	 * specified byte array.
	 * 
	 * @param chars       The character array containing the set of characters to
	 *                    encode.
	 * @param charIndex   The index of the first character to encode.
	 * @param charCount   The number of characters to encode.
	 * @param bytes       The byte array to contain the resulting sequence of bytes.
	 * @param byteIndex   The index at which to start writing the resulting sequence
	 *                    of bytes.
	 * @return The number of bytes actually produced by the encoding of the
	 *         characters.
	 */
	@Override
	public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex) {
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
			throw new ArgumentOutOfRangeException("charIndex");
		}
		if (charCount < 0 || charCount > chars.length - charIndex)
		{
			throw new ArgumentOutOfRangeException("charCount");
		}
		if (byteIndex < 0 || byteIndex > bytes.length)
		{
			throw new ArgumentOutOfRangeException("byteIndex");
		}
		// The destination must hold one byte per character. An ArgumentException is thrown before
		// anything is written, so a failure leaves bytes untouched.
		if (bytes.length - byteIndex < charCount)
		{
			throw new ArgumentException("byteIndex");
		}
		
		// Counts down charCount times while both indexes move forward. With zero characters,
		// nothing is written and 0 is returned.
		for(int i = charCount; i-- > 0; )
		{
			bytes[byteIndex++] = encodeChar(chars[charIndex++]);
		}
		
		return charCount;
	}

	/**
	 * Encodes a Unicode character to a byte.
	 * 
	 * @param ch The character to encode.
	 * @return The encoded byte.
	 */
	protected abstract byte encodeChar(char ch);

	/**
	 * Calculates the number of characters produced by decoding a sequence of
	 * bytes from the specified byte array.
	 * 
	 * @param bytes       The byte array containing the sequence of bytes to decode.
	 * @param index       The index of the first byte to decode.
	 * @param count       The number of bytes to decode.
	 * @return The number of characters produced by decoding the specified sequence
	 *         of bytes.
	 */
	@Override
	public int getCharCount(byte[] bytes, int index, int count) {
		if (bytes == null)
		{
			throw new ArgumentNullException("bytes");
		}
		if (index < 0 || index > bytes.length)
		{
			throw new ArgumentOutOfRangeException("index");
		}
		if (count < 0 || count > bytes.length - index)
		{
			throw new ArgumentOutOfRangeException("count");
		}
		
		// One byte always decodes to one character, so the count is the byte count itself.
		return count;
	}

	/**
	 * Decodes a sequence of bytes from the specified byte array into the specified
	 * character array.
	 * 
	 * @param bytes       The byte array containing the sequence of bytes to decode.
	 * @param byteIndex   The index of the first byte to decode.
	 * @param byteCount   The number of bytes to decode.
	 * @param chars       The character array to contain the resulting set of
	 *                    characters.
	 * @param charIndex   The index at which to start writing the resulting set of
	 *                    characters.
	 * @return The actual number of characters decoded.
	 */
	@Override
	public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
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
		if (byteCount < 0 || byteCount > bytes.length - byteIndex)
		{
			throw new ArgumentOutOfRangeException("byteCount");
		}
		if (charIndex < 0 || charIndex > chars.length)
		{
			throw new ArgumentOutOfRangeException("charIndex");
		}
		// All capacity is checked before the loop, so a short destination fails without a partial
		// write.
		if (chars.length - charIndex < byteCount)
		{
			throw new ArgumentException("charIndex");
		}
		
		for(int i = byteCount; i-- > 0; )
		{
			chars[charIndex++] = decodeByte(bytes[byteIndex++]);
		}
		
		return byteCount;
	}

	/**
	 * Decodes a byte.
	 * 
	 * @param b The byte to decode.
	 * @return Returns a decoded character.
	 */
	protected abstract char decodeByte(byte b);

	/**
	 * Calculates the maximum number of bytes produced by encoding the specified
	 * number of characters.
	 * 
	 * @param charCount The number of characters to encode.
	 * @return The maximum number of bytes produced by encoding the specified number
	 *         of characters.
	 */
	@Override
	public int getMaxByteCount(int charCount) {
		if (charCount < 0)
		{
			throw new ArgumentOutOfRangeException("charCount");
		}
		
		// Reports one byte more than the one-byte-per-character output that getBytes produces.
		return charCount + 1;
	}

	/**
	 * Calculates the maximum number of characters produced by decoding the
	 * specified number of bytes.
	 * 
	 * @param byteCount The number of bytes to decode.
	 * @return The maximum number of characters produced by decoding the specified
	 *         number of bytes.
	 */
	@Override
	public int getMaxCharCount(int byteCount) {
		if (byteCount < 0)
		{
			throw new ArgumentOutOfRangeException("byteCount");
		}
		
		return byteCount;
	}
}
