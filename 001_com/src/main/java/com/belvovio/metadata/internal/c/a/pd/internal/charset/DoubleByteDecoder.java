package com.belvovio.metadata.internal.c.a.pd.internal.charset;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.Decoder;

/**
 * Stateful decoder for a double-byte code page. A byte flagged in leadFlags starts a two-byte
 * sequence. The lead byte is held across calls so that a sequence split between buffers still
 * decodes. Counting and decoding keep separate pending flags, so calling getCharCount does not
 * disturb getChars.
 */
class DoubleByteDecoder extends Decoder {
	/**
	 * The lead flags.
	 */
	protected boolean[] leadFlags;
	/**
	 * The mapping.
	 */
	protected DoubleByteMapping mapping;
	/**
	 * The count pending.
	 */
	boolean countPending = false;
	/**
	 * The pending.
	 */
	boolean pending = false;
	/**
	 * The lead byte.
	 */
	byte leadByte;

	/**
	 * Initializes a new instance of the
	 * {@link DoubleByteDecoder}
	 * class.
	 * 
	 * @param mapping     The mapping.
	 * @param leadFlags   The lead flags.
	 */
	public DoubleByteDecoder(DoubleByteMapping mapping, boolean[] leadFlags) {
		this.mapping = mapping;
		this.leadFlags = leadFlags;
	}

	/**
	 * Calculates the number of characters produced by decoding a sequence of
	 * bytes from the specified byte array.
	 * 
	 * @param bytes     The byte array containing the sequence of bytes to decode.
	 * @param index     The index of the first byte to decode.
	 * @param count     The number of bytes to decode.
	 * @return The number of characters produced by decoding the specified sequence
	 * of bytes.
	 */
	@Override
	public int getCharCount(byte[] bytes, int index, int count) {
		return getCharCount(bytes, index, count, false);
	}

	/**
	 * Calculates the number of characters produced by decoding a sequence of
	 * bytes from the specified byte array.
	 * 
	 * @param bytes     The byte array containing the sequence of bytes to decode.
	 * @param index     The index of the first byte to decode.
	 * @param count     The number of bytes to decode.
	 * @param flush     <c>true</c> to simulate flushing the decoder state after
	 * decoding the bytes; otherwise, <c>false</c>.
	 * @return The number of characters produced by decoding the specified sequence
	 * of bytes and any bytes in the internal decoder buffer.
	 */
	@Override
	public int getCharCount(byte[] bytes, int index, int count, boolean flush) {
		validateBytes(bytes, index, count);
		
		int charCount = 0;
		
		// A lead byte adds nothing to the count by itself. The byte that follows it, whatever its
		// value, completes the pair and counts as one character. For example, lead followed by
		// trail followed by a single byte counts 2.
		for(int pos = index; pos < index + count; ++pos)
		{
			if (countPending)
			{
				countPending = false;
				charCount++;
			}
			else
			{
				byte b = bytes[pos];
				if (leadFlags[b & 0xFF])
				{
					countPending = true;
				}
				else
				{
					charCount++;
				}
			}
		}
		
		// On flush, a dangling lead byte is counted as one character, matching getChars, which
		// emits the lead byte's single-byte mapping. Both pending flags are cleared here.
		if (flush)
		{
			if (countPending)
			{
				charCount += 1;
			}

			countPending = false;
			pending = false;
		}

		return charCount;
	}

	/**
	 * Decodes a sequence of bytes from the specified byte array into the specified
	 * character array.
	 * 
	 * @param bytes       The byte array containing the sequence of bytes to decode.
	 * @param index       The index of the first byte to decode.
	 * @param count       The number of bytes to decode.
	 * @param chars       The character array to contain the resulting set of
	 * characters.
	 * @param charIndex   The index at which to start writing the resulting set of
	 * characters.
	 * @return The number of characters actually written into the destination
	 * character array.
	 */
	@Override
	public int getChars(byte[] bytes, int index, int count, char[] chars, int charIndex) {
		return getChars(bytes, index, count, chars, charIndex, false);
	}

	/**
	 * Decodes a sequence of bytes from the specified byte array into the specified
	 * character array.
	 * 
	 * @param bytes       The byte array containing the sequence of bytes to decode.
	 * @param index       The index of the first byte to decode.
	 * @param count       The number of bytes to decode.
	 * @param chars       The character array to contain the resulting set of
	 * characters.
	 * @param charIndex   The index at which to start writing the resulting set of
	 * characters.
	 * @param flush       <c>true</c> to simulate flushing the decoder state after
	 * decoding the bytes; otherwise, <c>false</c>.
	 * @return The number of characters actually written into the destination
	 * character array.
	 */
	@Override
	public int getChars(byte[] bytes, int index, int count, char[] chars, int charIndex, boolean flush) {
		validateBytesChars(bytes, index, count, chars, charIndex);
		
		int charCount = 0;
		
		for(int pos = index; pos < index + count; pos++)
		{
			// The byte after a lead byte is taken as the trail without checking leadFlags, even
			// when that byte could itself be a lead.
			if (pending)
			{
				byte b = bytes[pos];
				int mapIndex = toIndex(leadByte, b);
				// mapping.chars must cover index (lead << 8) | trail, up to 65535.
				chars[charIndex++] = (char)mapping.chars[mapIndex];
				charCount++;
				pending = false;
			}
			else
			{
				byte b = bytes[pos];
				if (leadFlags[b & 0xFF])
				{
					pending = true;
					leadByte = b;
				}
				else
				{
					// A single byte looks up the table at index 0..255, that is, with a zero lead.
					int mapIndex = toIndex((byte)0, b);
					chars[charIndex++] = (char)mapping.chars[mapIndex];
					charCount++;
				}
			}
		}
		
		if (flush)
		{
			if (pending)
			{
				// This write does not advance charIndex, so it is the last character written.
				// chars must still have a free slot here; only charIndex <= chars.length is
				// validated.
				chars[charIndex] = (char)mapping.chars[toIndex((byte)0, leadByte)];
				charCount += 1;
			}
			
			countPending = false;
			pending = false;
		}
		
		return charCount;
	}

	/**
	 * Resets the decoder state
	 * 
	 */
	@Override
	public void reset() {
		countPending = false;
		pending = false;
	}

	/**
	 * Returns the index.
	 * 
	 * @param lead      The lead.
	 * @param trail     The trail.
	 * @return The index.
	 */
	private int toIndex(byte lead, byte trail) {
		// Combines the two bytes into one big-endian 16-bit index. For example, lead 0x81 with
		// trail 0x40 gives 0x8140 = 33088. The masks stop sign extension of negative Java bytes.
		return (((lead & 0xFF) << 8) | (trail & 0xFF));
	}

	/**
	 * Validates the bytes.
	 * 
	 * @param bytes     The bytes.
	 * @param index     The index.
	 * @param count     The count.
	 */
	void validateBytes(byte[] bytes, int index, int count) {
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
	}

	/**
	 * Validates the bytes chars.
	 * 
	 * @param bytes        The bytes.
	 * @param byteIndex    Index of the byte.
	 * @param byteCount    The byte count.
	 * @param chars        The chars.
	 * @param charIndex    Index of the char.
	 */
	void validateBytesChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
		// parameter validation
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
		// Unlike validateBytes, this check adds byteIndex + byteCount, which can overflow int for
		// very large counts. The destination length is not checked against the output size.
		if (byteCount < 0 || byteIndex + byteCount > bytes.length)
		{
			throw new ArgumentOutOfRangeException("byteCount");
		}
		if (charIndex < 0 || charIndex > chars.length)
		{
			throw new ArgumentOutOfRangeException("charIndex");
		}
	}
}
