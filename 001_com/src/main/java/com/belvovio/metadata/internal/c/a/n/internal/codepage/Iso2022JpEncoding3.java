/*
 * Declares a double-byte encoding whose encoder is HalfWidthKatakanaEncoder and whose decoder is
 * Iso2022JpEscapeDetector, with fixed worst-case size formulas.
 */
package com.belvovio.metadata.internal.c.a.n.internal.codepage;

import com.belvovio.metadata.internal.core.runtime.dotnet.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.encoding2.Decoder;
import com.belvovio.metadata.internal.encoding2.Encoder;

public class Iso2022JpEncoding3 extends DoubleByteEncoding {

    public Iso2022JpEncoding3() {
        super(50222);
    }

    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0)
            throw new ArgumentOutOfRangeException("charCount    ");
        // Allows five bytes per char plus nine, so 4 chars give 29.
        return charCount * 5 + 9;
    }

    @Override
    public int getMaxCharCount(int byteCount) {
        if (byteCount < 0)
            throw new ArgumentOutOfRangeException("byteCount");
        // Allows three chars beyond the byte count, so 0 bytes still give 3.
        return byteCount + 3;
    }

    @Override
    public Encoder createEncoder() {
        return new HalfWidthKatakanaEncoder();
    }

    @Override
    public Decoder createDecoder() {
        return new Iso2022JpEscapeDetector();
    }
}
