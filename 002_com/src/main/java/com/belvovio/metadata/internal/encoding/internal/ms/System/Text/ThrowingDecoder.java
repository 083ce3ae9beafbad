/*
 * Decoder whose tryDecode reports any bytes handed to it by throwing a DecoderFallbackException.
 * The message lists up to the first 20 bytes as bracketed hex and gives the index where decoding
 * failed.
 */
package com.belvovio.metadata.internal.encoding.internal.ms.System.Text;

import com.belvovio.metadata.internal.common.platform.runtime.internal.exceptions.DecoderFallbackException;
import com.belvovio.metadata.internal.common.platform.runtime.internal.globalization.CultureInfo2;
import com.belvovio.metadata.internal.common.platform.runtime.internal.primitives.ByteUtils;

public final class ThrowingDecoder extends Decoder
{
	@Override
	public boolean tryDecode(byte[] bytes, int index)
	{
		// throwInvalidBytes always throws, so the return below is never reached.
		throwInvalidBytes(bytes, index);
		return true;
	}

	@Override
	public char getFallbackChar()
	{
		return 0;
	}

	@Override
	public int getPendingCount()
	{
		return 0;
	}

	private void throwInvalidBytes(byte[] bytes, int index)
	{
		TextBuilder builder = new TextBuilder(3 * bytes.length);

		int maxElements = 20;
		int i = 0;

		// Caps the listing at 20 bytes; " ..." is appended whenever the loop stopped at that cap.
		for (; i < bytes.length && i < maxElements; i++)
		{
			builder.appendChar('[');
			builder.appendString(ByteUtils.formatPatternWith(bytes[i], "X2", CultureInfo2.getInvariantCulture()));
			builder.appendChar(']');
		}

		if (i == maxElements)
		{
			builder.appendString(" ...");
		}

		throw new DecoderFallbackException(Resources.format("Unable to translate bytes {0} at index {1} from specified code page to Unicode.", builder, index), bytes, index);
	}
}
