package com.belvovio.metadata.internal.encoding;

import com.belvovio.metadata.internal.shared.platform.dotnet.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.shared.platform.dotnet.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.shared.platform.dotnet.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.arrays.ApiMarker;
import com.belvovio.metadata.internal.shared.platform.dotnet.internal.decoders.DecoderAdapter;
import com.belvovio.metadata.internal.shared.platform.dotnet.internal.decoders.Utf7ByteDecoder;
import com.belvovio.metadata.internal.shared.platform.dotnet.internal.encoders.EncoderAdapter;
import com.belvovio.metadata.internal.shared.platform.dotnet.internal.encoders.Utf7CharEncoder;

@ApiMarker
public class Utf7Encoding extends CodePageEncoding
{
	static final int codePage2 = 65000;
	private boolean allowOptionals;

	public Utf7Encoding()
	{
		this(false);
	}

	public Utf7Encoding(boolean optionals)
	{
        super(codePage2);
		allowOptionals = optionals;
		webName = "utf-7";
		bodyName = "utf-7";
		headerName = "utf-7";
		isBrowserSave = true;
		isBrowserDisplay = true;
		displayName = "Unicode (UTF-7)";
		familyCodePage = 1200;
		setDecoderFallback(new Utf7EncoderFallback());
	}

	@Override
	public int getByteCount(char[] chars, int index, int count)
	{
		return new Utf7CharEncoder(allowOptionals, getEncoderFallback()).a(chars, index, count);
	}

	@Override
	public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex)
	{
		return new Utf7CharEncoder(allowOptionals, getEncoderFallback()).a(chars, charIndex, charCount, bytes, byteIndex);
	}

	@Override
	public int getCharCount(byte[] bytes, int index, int count)
	{
		return new Utf7ByteDecoder(getDecoderFallback()).a(bytes, index, count);
	}

	@Override
	public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex)
	{
		return new Utf7ByteDecoder(getDecoderFallback()).a(bytes, byteIndex, byteCount, chars, charIndex);
	}

	@Override
	public Decoder getDecoder()
	{
		return new Utf7Decoder(allowOptionals, getEncoderFallback());
	}

	@Override
	public Encoder getEncoder()
	{
		return new Utf7Encoder(getDecoderFallback());
	}

	@Override
	public int getMaxByteCount(int charCount)
	{
		if (charCount < 0)
		{
			throw new ArgumentOutOfRangeException("charCount", "Non-negative number required.");
		}
		return charCount*3 + 2;
	}

	@Override
	public int getMaxCharCount(int byteCount)
	{
		if (byteCount < 0)
		{
			throw new ArgumentOutOfRangeException("byteCount", "Non-negative number required.");
		}
		return byteCount == 0 ? 1 : byteCount;
	}

	@Override
	public int hashCode()
	{
		int hashCode = super.hashCode();
		return allowOptionals ? -hashCode : hashCode;
	}

	@Override
	public boolean equals(Object value)
	{
		Utf7Encoding u1 = value instanceof Utf7Encoding ? (Utf7Encoding) value : null;
		return (u1 != null)
				&& allowOptionals == u1.allowOptionals
				&& getEncoderFallback().equals(u1.getEncoderFallback())
				&& getDecoderFallback().equals(u1.getDecoderFallback());
	}

	private static class Utf7DecoderFallbackBuffer extends DecoderFallbackBuffer
        {
            private char lastChar = '\u0000';
            private int charsLeft = -1;
            private int fallbackLength;

            @Override
            public void reset()
            {
                charsLeft = -1;
            }

            @Override
            public int getRemaining()
            {
                return charsLeft > 0 ? charsLeft : 0;
            }

            @Override
            public boolean fallback(byte[] bytesUnknown, int index)
            {
                if (bytesUnknown == null)
                {
                    throw new ArgumentNullException("bytesUnknown");
                }
                if (index < 0 || bytesUnknown.length < index)
                    throw new ArgumentOutOfRangeException("index");

                if (charsLeft >= 0)
                    throw new ArgumentException("[UTF7DecoderFallbackBuffer.Fallback] Can't have recursive fallbacks");
                if (bytesUnknown.length != 1)
                    throw new ArgumentException("[UTF7DecoderFallbackBuffer.Fallback] Only possible fallback case should be 1 unknown byte");

                lastChar = (char) (bytesUnknown[0] & 0xFF);

                if (lastChar == 0)
                    return false;

                charsLeft = 1;
                fallbackLength = 1;

                return true;
            }

            @Override
            public char getNextChar()
            {
                if (charsLeft-- > 0)
                    return lastChar;
                else
                    return '\u0000';
            }

            @Override
            public boolean movePrevious()
            {
                if (charsLeft >= 0)
                    charsLeft++;
                return charsLeft >= 0 && charsLeft <= fallbackLength;
            }
        }
    
	private static class Utf7EncoderFallback extends DecoderFallback
    {
		@Override
		public int getMaxCharCount()
		{
			return 1;
		}

		@Override
		public DecoderFallbackBuffer createFallbackBuffer()
		{
			return new Utf7DecoderFallbackBuffer();
		}

		@Override
		public boolean equals(Object value)
		{
			return value instanceof Utf7EncoderFallback;
		}

		@Override
		public int hashCode()
		{
			return 984;
		}
    }

	@ApiMarker
	private static class Utf7Encoder extends DecoderAdapter
	{
		private Utf7Encoder(DecoderFallback fallback)
		{
			super(new Utf7ByteDecoder(fallback));
		}
	}

    @ApiMarker
	private static class Utf7Decoder extends EncoderAdapter
    {
        private Utf7Decoder(boolean optionals, EncoderFallback fallback)
        {
            super(new Utf7CharEncoder(optionals, fallback));
        }

    }
}
