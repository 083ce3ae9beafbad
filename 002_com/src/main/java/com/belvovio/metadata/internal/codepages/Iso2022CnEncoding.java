/*
 * Sets the size limits for encoding 50227 and gives each caller a new DoubleByteEncoder or
 * DoubleByteDecoder, so a decoder's pending lead byte is never shared between callers.
 */
package com.belvovio.metadata.internal.codepages;

import com.belvovio.metadata.internal.c.a.e.internal.encoding.CodePageDecoder;
import com.belvovio.metadata.internal.c.a.e.internal.encoding.CodePageEncoder;
import com.belvovio.metadata.internal.compat.runtime.net.system.exceptions.ArgumentOutOfRangeException;

public class Iso2022CnEncoding extends MultiByteEncoding
{
	public Iso2022CnEncoding()
	{
		super(50227);
	}

	@Override
	public int getMaxByteCount(int charCount)
	{
		if (charCount < 0)
			throw new ArgumentOutOfRangeException("charCount");
		// This is the same size as DoubleByteEncoder's scratch buffer.
		return charCount * 2 + 2;
	}

	@Override
	public int getMaxCharCount2(int byteCount)
	{
		if (byteCount < 0)
			throw new ArgumentOutOfRangeException("byteCount");
		// The extra char covers a lead byte left over from an earlier call, which is flushed as
		// '?'.
		return byteCount + 1;
	}

	@Override
	public CodePageEncoder getEncoder()
	{
		return new DoubleByteEncoder();
	}

	@Override
	public CodePageDecoder getDecoder()
	{
		return new DoubleByteDecoder();
	}
}
