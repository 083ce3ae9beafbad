/*
 * Declares the ISO-2022-KR encoding, which pairs Iso2022KrEncoder and Iso2022KrDecoder with
 * worst-case size formulas.
 */
package com.belvovio.metadata.internal.c.a.n.internal.codepage;

import com.belvovio.metadata.internal.core.runtime.dotnet.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.encoding2.Decoder;
import com.belvovio.metadata.internal.encoding2.Encoder;

public class Iso2022KrEncoding extends DoubleByteEncoding {

    public Iso2022KrEncoding() {
        super(50225);
    }

    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0) {
            throw new ArgumentOutOfRangeException("charCount");
        }
        // Allows three bytes per char plus eight, so 10 chars give 38; Iso2022KrEncoder.encode
        // sizes its scratch array the same way.
        return charCount * 3 + 8;
    }

    @Override
    public int getMaxCharCount(int byteCount) {
        if (byteCount < 0) {
            throw new ArgumentOutOfRangeException("byteCount");
        }
        // Allows three chars beyond the byte count, the same margin
        // Iso2022KrDecoder.decodeWithFlush adds to its scratch array.
        return byteCount + 3;
    }

    @Override
    public Encoder createEncoder() {
        return new Iso2022KrEncoder();
    }

    @Override
    public Decoder createDecoder() {
        return new Iso2022KrDecoder();
    }
}
