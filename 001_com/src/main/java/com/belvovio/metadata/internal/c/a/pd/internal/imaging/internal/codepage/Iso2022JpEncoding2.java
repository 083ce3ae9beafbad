/*
 * Builds a MultiByteEncoding from 50222 that gives size bounds for buffers, and hands out a new
 * ShiftJisKatakanaEncoder for encoding and a new Iso2022JpEscapeDetector for decoding on each
 * call.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.Decoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.Decoder2;

public class Iso2022JpEncoding2 extends MultiByteEncoding {
	public Iso2022JpEncoding2() {
		super(50222);
	}

	@Override
	public int getMaxByteCount(int charCount) {
		if (charCount < 0) {
			throw new ArgumentOutOfRangeException("charCount    ");
		}
		// Allows five bytes per char plus nine fixed, so 10 chars give 59.
		return charCount * 5 + 9;
	}

	@Override
	public int getMaxCharCount(int byteCount) {
		if (byteCount < 0) {
			throw new ArgumentOutOfRangeException("byteCount");
		}
		// Adds three chars of slack, so 4 bytes give 7.
		return byteCount + 3;
	}

	@Override
	public Decoder2 createEncoder() {
		return new ShiftJisKatakanaEncoder();
	}

	@Override
	public Decoder createDecoder() {
		return new Iso2022JpEscapeDetector();
	}
}
