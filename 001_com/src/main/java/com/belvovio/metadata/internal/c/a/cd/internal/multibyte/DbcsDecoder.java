package com.belvovio.metadata.internal.c.a.cd.internal.multibyte;

import com.belvovio.metadata.internal.ported.dotnet.runtime.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.ported.dotnet.runtime.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.ported.dotnet.runtime.internal.encoding.Decoder;

/// <summary>
/// This class implements a DBCS Unicode character decoder.
/// </summary>
class DbcsDecoder extends Decoder
{
    /**
     * This flag is kept separate from pairPending, so counting calls do not disturb the state of
     * getChars calls made on the same decoder.
     */
    boolean countLeadPending = false;
    boolean pairPending = false;
    byte pendingLead;
	/**
	 * This decoder uses the byteToCharData table indexed as (lead << 8) | trail.
	 */
	protected CodePageTable table;
	/**
	 * Must have 256 entries, one for each unsigned byte value; true marks a byte that starts a
	 * two-byte sequence.
	 */
	protected boolean[] leadBytes;

	/*
	 * Constructor.
	 */
	public DbcsDecoder(CodePageTable table, boolean[] leadBytes)
	{
		this.table = table;
		this.leadBytes = leadBytes;
	}

	/*
	 * Get the number of characters needed to decode a byte buffer.
	 */
	@Override
	public int getCharCount(byte[] bytes, int index, int count)
	{
        return this.getCharCount(bytes, index, count, false);
	}

	/*
	 * Get the number of characters needed to decode a byte buffer.
	 */
	@Override
	public int getCharCount(byte[] bytes, int index, int count, boolean flush)
	{
        // Validation runs before the loop, so a bad range throws before any pending state changes.
        validateBytes(bytes, index, count);
        int charCount = 0;
        int end = index + count;
        // Count the characters in the data buffer.
        while (index < end)
        {
            // A lead byte left over from the previous call pairs with the first byte here. The
            // pair counts as one char, and this byte is not checked as a new lead.
            if (countLeadPending)
            {
                // The trail byte follows a lead byte from an earlier buffer.
                countLeadPending = false;
                ++charCount;
            }
            else if (leadBytes[bytes[index] & 0xFF])
            {
                // We have the start of a lead sequence.
                countLeadPending = true;
            }
            else
            {
                // The current byte gives us an output character.
                ++charCount;
            }

            // Move onto the next input byte.
            ++index;
        }

        // Do we need to flush out a pending lead sequence at the end?
        if (flush)
        {
            // A lead byte with no trail still yields one char on flush, which matches what
            // getChars writes in that case.
            if (countLeadPending)
            {
                ++charCount;
            }

            // Reset the counting state.
            countLeadPending = false;
        }

        // Return the count to the caller.
        return charCount;
	}

	/*
	 * Get the characters that result from decoding a byte buffer.
	 */
	@Override
	public int getChars
		(byte[] bytes, int byteIndex, int byteCount,
		 char[] chars, int charIndex)
	{
		return getChars(bytes, byteIndex, byteCount, chars, charIndex, false);
	}

	/*
	 * Get the characters that result from decoding a byte buffer.
	 */
	@Override
	public int getChars
		(byte[] bytes, int byteIndex, int byteCount,
		 char[] chars, int charIndex, boolean flush)
	{
        // charIndex is only checked against chars.length. Output space is not checked, so the
        // caller must size chars, for example with getCharCount.
        this.validateBuffers(bytes, byteIndex, byteCount, chars, charIndex);
        int charCount = 0;
        int byteEnd = (byteIndex + byteCount);
        byte byteValue;
        int index;

        // Process all bytes in the input buffer.
        while (byteIndex < byteEnd)
        {
            if (pairPending)
            {
                // The trail byte follows a lead byte from an earlier buffer.
                byteValue = bytes[byteIndex++];
                // Example: lead 0x81 and trail 0x40 give index 0x8140 (33088).
                index = combineBytes(pendingLead, byteValue);
                chars[charIndex++] = (char) (table.byteToCharData[index]);
                ++charCount;
                pairPending = false;
            }
            else if (leadBytes[bytes[byteIndex] & 0xFF])
            {
                // We have the start of a lead sequence.
                pairPending = true;
                // The lead byte is kept across calls, so a pair split between two buffers still
                // decodes correctly.
                pendingLead = bytes[byteIndex++];
            }
            else
            {
                // The current byte gives us an output character.
                byteValue = bytes[byteIndex++];
                // A single byte uses index 0x00XX, the first 256 entries of the table.
                index = combineBytes((byte)0, byteValue);
                chars[charIndex++] = (char) (table.byteToCharData[index]);
                ++charCount;
            }
        }

        // Do we need to flush out a pending lead sequence at the end?
        if (flush)
        {
            if (pairPending)
            {
                // On flush, a lone lead byte is decoded as if it were a single byte. charIndex is
                // not advanced, because nothing is written after this.
                chars[charIndex] = (char) table.byteToCharData[combineBytes((byte)0, pendingLead)];
                ++charCount;
            }

            // Reset the decoder state.
            countLeadPending = false;
            pairPending = false;
        }

        // Return the count of characters to the caller.
        return charCount;
	}

	/*
	 * Reset the state of this decoder.
	 */
	@Override
	public void reset()
	{
		// Clears the pending flags but leaves pendingLead as it is. pendingLead is only read while
		// pairPending is true.
		countLeadPending = false;
		pairPending = false;
	}

    /**
     * Masking stops sign extension. Without it, a lead byte of 0x81 would produce a negative
     * index.
     */
    private int combineBytes(byte a, byte b) { return ((a & 0xFF) << 8) | (b & 0xFF); }

    /// <summary>
    /// Validate the parameters for "GetCharCount" and "GetChars".
    /// </summary>
    /// <param name="bytes">The byte buffer to validate.</param>
    /// <param name="index">The index into the byte buffer.</param>
    /// <param name="count">The number of bytes to validate.</param>
    void validateBytes(byte[] bytes, int index, int count)
    {
        // Validate the "bytes" parameter.
        if (bytes == null)
        {
            throw new ArgumentNullException("bytes");
        }

        // Validate the "index" parameter.
        if (index < 0 || index > bytes.length)
        {
            // index may equal bytes.length, so an empty range at the end is allowed.
            throw new ArgumentOutOfRangeException("index");
        }

        // Validate the "count" parameter.
        if (count < 0 || count > (bytes.length - index))
        {
            throw new ArgumentOutOfRangeException("count");
        }
    }

    /// <summary>
    /// Validate the buffer parameters for "GetChars".
    /// </summary>
    /// <param name="bytes">The byte buffer to validate.</param>
    /// <param name="byteIndex">The index into the byte buffer.</param>
    /// <param name="byteCount">The number of bytes to validate.</param>
    /// <param name="chars">The output character buffer.</param>
    /// <param name="charIndex">The index into the character buffer.</param>
    void validateBuffers(byte[] bytes, int byteIndex,
                                             int byteCount, char[] chars,
                                             int charIndex)
    {
        // Validate the "bytes" parameter.
        if (bytes == null)
        {
            throw new ArgumentNullException("bytes");
        }

        // Validate the "chars" parameter.
        if (chars == null)
        {
            throw new ArgumentNullException("chars");
        }

        // Validate the "byteIndex" parameter.
        if (byteIndex < 0 || byteIndex > bytes.length)
        {
            throw new ArgumentOutOfRangeException("byteIndex");
        }

        // Validate the "byteCount" parameter.
        if (byteCount < 0 || (byteIndex + byteCount) > bytes.length)
        {
            // byteIndex + byteCount can overflow int for very large counts, which would let the
            // check pass.
            throw new ArgumentOutOfRangeException("byteCount");
        }

        // Validate the "charIndex" parameter.
        if (charIndex < 0 || charIndex > chars.length)
        {
            throw new ArgumentOutOfRangeException("charIndex");
        }
    }
}
