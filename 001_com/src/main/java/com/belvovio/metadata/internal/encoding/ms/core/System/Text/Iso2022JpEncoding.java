/*
 * Declares the ISO-2022-JP code page encoding on top of CodePageEncoding. It passes its page
 * number to the base, bounds buffer sizes, and hands out a new coder object on each factory call.
 */
package com.belvovio.metadata.internal.encoding.ms.core.System.Text;

import com.belvovio.metadata.internal.encoding.runtime.ms.System.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.encoding.runtime.ms.System.Text.Decoder;
import com.belvovio.metadata.internal.encoding.runtime.ms.System.Text.Encoder;

/**
 * Encoding for ISO-2022-JP (JIS).
 */
public class Iso2022JpEncoding extends CodePageEncoding 
{
	/**
	 * Creates a new instance of the ISO 2022 JP encoding class.
	 */
	public Iso2022JpEncoding() 
	{
		super(50222);
	}
	
	@Override
	public int getMaxByteCount(int charCount) 
	{
		if (charCount < 0)
			throw new ArgumentOutOfRangeException("charCount    ");
		
		// Worst-case byte bound; for example, 4 chars give 4 * 5 + 9 = 29 bytes.
		return (charCount * 5) + 9;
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
		return new ShiftJisKatakanaEncoder();
	}

	@Override
	public Decoder createEncoder() 
	{
		return new Iso2022EscapeDetector();
	}
}
