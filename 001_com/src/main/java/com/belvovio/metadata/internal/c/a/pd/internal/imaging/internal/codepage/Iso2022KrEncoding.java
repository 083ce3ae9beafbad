/*
 * Ties Iso2022KrEncoder and Iso2022KrDecoder to a MultiByteEncoding built from 50225, and gives
 * buffer bounds that the encoder's own scratch sizing matches.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.Decoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.Decoder2;

public class Iso2022KrEncoding extends MultiByteEncoding {
	public Iso2022KrEncoding() {
		super(50225);
	}

	@Override
	public int getMaxByteCount(int charCount) {
		if (charCount < 0) {
			throw new ArgumentOutOfRangeException("charCount");
		}
		// Each char costs at most a shift byte plus two data bytes. The 8 covers the four-byte
		// designator and a trailing shift-in, so 2 chars give 14.
		return charCount * 3 + 8;
	}

	@Override
	public int getMaxCharCount(int byteCount) {
		if (byteCount < 0) {
			throw new ArgumentOutOfRangeException("byteCount");
		}
		// The 3 matches the three pending chars Iso2022KrDecoder can emit on flush.
		return byteCount + 3;
	}

	@Override
	public Decoder2 createEncoder() {
		return new Iso2022KrEncoder();
	}

	@Override
	public Decoder createDecoder() {
		return new Iso2022KrDecoder();
	}
}
