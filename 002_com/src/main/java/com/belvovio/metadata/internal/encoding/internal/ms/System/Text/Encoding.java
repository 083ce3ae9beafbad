/*
 * Turns bytes into chars through the subclass's getCharCount and getChars, and adds helpers that
 * check arguments and copy the requested slice into scratch arrays first. The encoder field is
 * supplied by subclasses or callers. The decoder is created on demand from that encoder, or from
 * the default encoder when none is set, and is then cached. convert builds on the checked helpers,
 * halving the byte count until the decoded chars fit the caller's room and reporting the outcome
 * through one-element arrays.
 */
package com.belvovio.metadata.internal.encoding.internal.ms.System.Text;

import com.belvovio.metadata.internal.common.platform.runtime.internal.exceptions.ArgumentException;
import com.belvovio.metadata.internal.common.platform.runtime.internal.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.common.platform.runtime.internal.exceptions.ArgumentOutOfRangeException;

public abstract class Encoding
{
	// Encoder and decoder state.
	public Encoder encoder;
	/**
	 * Set lazily by getDecoder and cleared by nothing here, so once set it stays until a caller
	 * overwrites this public field.
	 */
	public Decoder decoder;

	// Constructor.
	protected Encoding()
	{
		encoder = null;
		decoder = null;
	}
	public final Encoder getEncoder()
	{
		return encoder;
	}
	/**
	 * Caches the first decoder it builds, so later encoder changes do not replace an existing
	 * decoder.
	 */
	public final Decoder getDecoder()
	{
		if (decoder == null)
		{
			if (encoder != null)
			{
				decoder = encoder.createDecoder();
			}
			else
			{
				decoder = Encoder.getDefault().createDecoder();
			}
		}
		return decoder;
	}
	public final boolean hasDecoder()
	{
		return (decoder != null);
	}


	/**
	 * Decodes an empty input with flush set so any buffered state is pushed through, then resets
	 * the decoder only if one was already created.
	 */
	public void flush()
	{
		// Flush the state of the decoder.
		byte[] bytes = new byte[0];
		char[] chars = new char[getCharCountChecked(bytes, 0, 0, true)];
		getCharsChecked(bytes, 0, 0, chars, 0, true);
		if (decoder != null)
		{
			decoder.reset();
		}
	}


	public abstract int getCharCount(byte[] bytes, int index, int count);


	/**
	 * Copies the slice into a fresh zero-based array so getCharCount always sees index 0; index is
	 * not range-checked here, so a slice past the array end fails with
	 * ArrayIndexOutOfBoundsException during the copy.
	 */
	public int getCharCountChecked(byte[] bytes, int index, int count,
								   boolean flush)
	{
		if (bytes == null)
		{
			throw new ArgumentNullException("bytes", "Array cannot be null.");
		}
		if (count < 0)
		{
			throw new ArgumentOutOfRangeException("count", "Non-negative number required.");
		}

		byte[] buffer = new byte[count];

		for (int i = 0; i < count; i++)
		{
			buffer[i] = bytes[i + index];
		}

		return getCharCount(buffer, 0, count);
	}


	public abstract int getChars(byte[] bytes, int byteIndex,
								 int byteCount, char[] chars,
								 int charIndex);


	public int getCharsChecked(byte[] bytes, int byteIndex,
							   int byteCount, char[] chars,
							   int charIndex, boolean flush)
	{
		return getChars(bytes, byteIndex, byteCount, chars, charIndex);
	}


	/**
	 * Decodes into a scratch array of exactly charCount chars and copies back only what was
	 * produced; e.g. charCount 10 with 4 chars produced copies 4 chars to chars[charIndex..] and
	 * returns 4.
	 */
	public int getCharsBounded(byte[] bytes, int byteIndex,
							   int byteCount, char[] chars,
							   int charIndex, int charCount,
							   boolean flush)
	{
		if (chars == null || bytes == null)
		{
			throw new ArgumentNullException
					((chars == null ? "chars" : "bytes"), "Array cannot be null.");
		}
		if (byteCount < 0 || charCount < 0)
		{
			throw new ArgumentOutOfRangeException
					((byteCount < 0 ? "byteCount" : "charCount"), "Non-negative number required.");
		}

		byte[] bufferBytes = new byte[byteCount];

		for (int i = 0; i < byteCount; i++)
		{
			bufferBytes[i] = bytes[i + byteIndex];
		}

		char[] bufferChars = new char[charCount];

		int charsUsed = getCharsChecked(bufferBytes, 0, byteCount, bufferChars, 0, flush);

		if (charsUsed < charCount)
		{
			charCount = charsUsed;
		}

		for (int i = 0; i < charCount; i++)
		{
			chars[i + charIndex] = bufferChars[i];
		}

		return charCount;
	}


	/**
	 * Results come back in element 0 of bytesUsed, charsUsed and completed, so each must have at
	 * least one element; byteCount 0 skips the loop and throws the overflow exception.
	 */
	public void convert(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex, int charCount, boolean flush, int[] bytesUsed, int[] charsUsed, boolean[] completed)
	{
		if (chars == null || bytes == null)
		{
			throw new ArgumentNullException
					((chars == null ? "chars" : "bytes"), "Array cannot be null.");
		}
		if (byteCount < 0 || charCount < 0)
		{
			throw new ArgumentOutOfRangeException
					((byteCount < 0 ? "byteCount" : "charCount"), "Non-negative number required.");
		}

		if (bytes == null || chars == null)
		{
			throw new ArgumentNullException
					((bytes == null ? "bytes" : "chars"), "Array cannot be null.");
		}

		if (byteIndex < 0 || byteCount < 0)
		{
			throw new ArgumentOutOfRangeException((byteIndex < 0 ? "byteIndex" : "byteCount"), "Non-negative number required.");
		}

		if (charIndex < 0 || charCount < 0)
		{
			throw new ArgumentOutOfRangeException((charIndex < 0 ? "charIndex" : "charCount"), "Non-negative number required.");
		}

		if (bytes.length - byteIndex < byteCount)
		{
			throw new ArgumentOutOfRangeException("bytes", "Index and count must refer to a location within the buffer.");
		}

		if (chars.length - charIndex < charCount)
		{
			throw new ArgumentOutOfRangeException("chars", "Index and count must refer to a location within the buffer.");
		}

		// Halves the byte count until its char count fits; e.g. byteCount 8, charCount 3, one char
		// per byte tries 8, 4, then 2, decoding 2 bytes with completed false; flush applies only
		// to the first attempt.
		for (bytesUsed[0] = byteCount;
			 bytesUsed[0] > 0;
			 bytesUsed[0] /= 2, flush = false)
		{
			// Bound the actual number of characters that could be generated.
			int getChars = getCharCountChecked(bytes, byteIndex, bytesUsed[0], flush);
			// completed is true only when every byte was taken and the decoder, if any, holds
			// nothing pending.
			if (getChars <= charCount)
			{
				// Convert "bytesUsed" bytes into characters, avoiding overflow.
				charsUsed[0] = getCharsChecked(bytes, byteIndex, bytesUsed[0],
						chars, charIndex, flush);

				// We should be done now.
				completed[0] = ((bytesUsed[0] == byteCount) &&
						(decoder == null || decoder.getPendingCount() == 0));
				return;
			}
		}

		// There isn't enough room to convert any bytes.
		throw new ArgumentException("Conversion buffer overflow.");
	}
}
