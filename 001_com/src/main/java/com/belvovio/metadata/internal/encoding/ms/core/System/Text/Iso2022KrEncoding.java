/*
 * Declares the ISO-2022-KR code page encoding on top of CodePageEncoding, passing its page number
 * to the base and bounding buffer sizes. Each factory call hands out a new Iso2022KrEncoder or
 * Iso2022KrDecoder, so coders never share mode or pending state.
 */
package com.belvovio.metadata.internal.encoding.ms.core.System.Text;

import com.belvovio.metadata.internal.encoding.runtime.ms.System.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.encoding.runtime.ms.System.Text.Decoder;
import com.belvovio.metadata.internal.encoding.runtime.ms.System.Text.Encoder;

/**
 * Encoding for ISO 2022 KR.
 */
public class Iso2022KrEncoding extends CodePageEncoding
{
	/**
	 * Creates a new instance of the ISO 2022 KR encoding class.
	 */
	public Iso2022KrEncoding()
	{
		super(50225);
	}
	
	@Override
	public int getMaxByteCount(int charCount)
	{
		if (charCount < 0)
			throw new ArgumentOutOfRangeException("charCount");

		// Matches the scratch size used by Iso2022KrEncoder.getByteCount; for example, 4 chars
		// give 4 * 3 + 8 = 20 bytes.
		return (charCount * 3) + 8;
	}

	@Override
	public int getMaxCharCount(int byteCount)
	{
		if (byteCount < 0)
			throw new ArgumentOutOfRangeException("byteCount");

		// For example, 10 bytes give a bound of 13 chars.
		return byteCount + 3;
	}

	@Override
	public Encoder createDecoder()
	{
		return new Iso2022KrEncoder();
	}

	@Override
	public Decoder createEncoder()
	{
		return new Iso2022KrDecoder();
	}
}
