/*
 * Encodes and decodes UTF-8 by creating a fresh Utf8CharEncoder or Utf8ByteDecoder on each call,
 * supplied with the fallbacks chosen at construction. The byte-order-mark flag is fixed when the
 * object is built and is read by getPreamble and equals. Among the methods here, only the two
 * max-count methods check their own arguments.
 */
package com.belvovio.metadata.internal.encoding;

import com.belvovio.metadata.internal.shared.platform.dotnet.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.arrays.ApiMarker;
import com.belvovio.metadata.internal.shared.platform.dotnet.internal.decoders.DecoderAdapter;
import com.belvovio.metadata.internal.shared.platform.dotnet.internal.decoders.Utf8ByteDecoder;
import com.belvovio.metadata.internal.shared.platform.dotnet.internal.encoders.EncoderAdapter;
import com.belvovio.metadata.internal.shared.platform.dotnet.internal.encoders.Utf8CharEncoder;

@ApiMarker
public class Utf8Encoding extends CodePageEncoding
{
	static final int codePage3 = 65001;
	/**
	 * Decides whether getPreamble returns the three-byte UTF-8 mark.
	 */
	private boolean emitBom;

	public Utf8Encoding()
	{
		// Defaults to no mark and to replacing invalid data rather than throwing.
		this(false, false);
	}

	public Utf8Encoding(boolean emit)
	{
		this(emit, false);
	}

	public Utf8Encoding(boolean emit, boolean throwOnInvalid)
	{
        super(codePage3);
		emitBom = emit;
		// throwOnInvalid selects exception fallbacks for both directions; otherwise the standard
		// replacing fallbacks are used.
		if (throwOnInvalid)
		{
			setFallbacks(EncoderFallback.getExceptionFallback(), DecoderFallback.getExceptionFallback());
		}
		else
		{
			setFallbacks(EncoderFallback.getStandardSafeFallback(), DecoderFallback.getStandardSafeFallback());
		}
		headerName = "utf-8";
		webName = "utf-8";
		displayName = "Unicode (UTF-8)";

		bodyName = "utf-8";
		isMailNewsDisplay = true;
		isMailNewsSave = true;
		isBrowserSave = true;
		isBrowserDisplay = true;

		// Grouped with the little-endian UTF-16 code page as its family.
		familyCodePage = 1200;
	}

	@Override
	public int getByteCount(char[] chars, int index, int count)
	{
		return new Utf8CharEncoder(getEncoderFallback()).a(chars, index, count);
	}

	@Override
	public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex)
	{
		return new Utf8CharEncoder(getEncoderFallback()).a(chars, charIndex, charCount, bytes, byteIndex);
	}

	@Override
	public int getCharCount(byte[] bytes, int index, int count)
	{
		return new Utf8ByteDecoder(getDecoderFallback()).a(bytes, index, count);
	}

	@Override
	public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex)
	{
		return new Utf8ByteDecoder(getDecoderFallback()).a(bytes, byteIndex, byteCount, chars, charIndex);
	}

	@Override
	public Decoder getDecoder()
	{
		return new Utf8Decoder(getEncoderFallback());
	}

	@Override
	public Encoder getEncoder()
	{
		return new Utf8Encoder(getDecoderFallback());
	}

	@Override
	public int getMaxByteCount(int charCount)
	{
		if (charCount < 0)
		{
			throw new ArgumentOutOfRangeException("charCount", "Non-negative number required.");
		}
		// Allows three bytes per char plus one extra char: charCount 2 gives 3 * 3 = 9.
		return (charCount+1)*3;
	}

	@Override
	public int getMaxCharCount(int byteCount)
	{
		if (byteCount < 0)
		{
			throw new ArgumentOutOfRangeException("byteCount", "Non-negative number required.");
		}
		// At most one char per byte, plus one: byteCount 4 gives 5.
		return byteCount+1;
	}

	@Override
	public byte[] getPreamble()
	{
		if (emitBom)
		{
			// 0xEF 0xBB 0xBF, the UTF-8 byte-order mark, written as signed bytes.
			return new byte[] { -17, -69, -65 };
		}
		return new byte[0];
	}

	@Override
	public boolean equals(Object value)
	{
		Utf8Encoding w1 = value instanceof Utf8Encoding ? (Utf8Encoding)value : null;
		// Instances match only when code page, mark flag and both fallbacks agree; null or any
		// other type gives false.
		return (w1 != null)
				&& codePage == w1.codePage
				&& emitBom == w1.emitBom
				&& getDecoderFallback().equals(w1.getDecoderFallback())
				&& getEncoderFallback().equals(w1.getEncoderFallback());
	}

	@Override
	public int hashCode()
	{
		// Uses the base hash alone, so instances that differ only in the mark flag or fallbacks
		// hash alike while equals still tells them apart.
		return super.hashCode();
	}
	/**
	 * Adapter returned by getEncoder; it wraps a byte decoder built with the decoder fallback.
	 */
	@ApiMarker
	private static class Utf8Encoder extends DecoderAdapter
	{
		protected Utf8Encoder(DecoderFallback fallback)
		{
			super(new Utf8ByteDecoder(fallback));
		}
	}

	/**
	 * Adapter returned by getDecoder; it wraps a char encoder built with the encoder fallback.
	 */
	@ApiMarker
	private static class Utf8Decoder extends EncoderAdapter
    {
        private Utf8Decoder(EncoderFallback fallback)
        {
            super(new Utf8CharEncoder(fallback));
        }

    }
}
