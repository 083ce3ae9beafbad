/*
 * Encodes code page 50227 with the generic TableEncoder and decodes it with Iso2022CnDecoder, and
 * gives worst-case buffer sizes for callers.
 */
package com.belvovio.metadata.internal.encoding.cjk;

import com.belvovio.metadata.internal.common.ported.net.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.common.ported.net.internal.text.Decoder;
import com.belvovio.metadata.internal.common.ported.net.internal.text.Encoder;

/**
 * Encoding for code page 50227.
 */
public class Cp50227Encoding extends CodePageEncoding
{
	public Cp50227Encoding()
	{
		super(50227);
	}

	@Override
	public int getMaxByteCount(int charCount)
	{
		if (charCount < 0)
		{
			throw new ArgumentException2("charCount");
		}

		// Two bytes per char plus two spare, so 10 chars give 22.
		return (charCount * 2) + 2;
	}

	@Override
	public int getMaxCharCount(int byteCount)
	{
		if (byteCount < 0)
		{
			throw new ArgumentException2("byteCount");
		}

		// At most one char per byte, plus one slot for a leftover written by a flush.
		return byteCount + 1;
	}

	@Override
	public Encoder getEncoder()
	{
		return new TableEncoder();
	}

	@Override
	public Decoder getDecoder()
	{
		return new Iso2022CnDecoder();
	}
}
