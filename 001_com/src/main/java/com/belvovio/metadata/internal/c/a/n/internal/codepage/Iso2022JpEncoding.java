/*
 * Sets code page 50227 on DoubleByteEncoding and supplies its own size bounds along with
 * Iso2022JpEncoder and Iso2022JpDecoder factories.
 */
package com.belvovio.metadata.internal.c.a.n.internal.codepage;

import com.belvovio.metadata.internal.encoding2.Decoder;
import com.belvovio.metadata.internal.encoding2.Encoder;
import com.belvovio.metadata.internal.common.adapter.net.system.exceptions.ArgumentOutOfRangeException;

public class Iso2022JpEncoding extends DoubleByteEncoding {
    public Iso2022JpEncoding() {
        super(50227);
    }

    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0) {
            throw new ArgumentOutOfRangeException("charCount");
        }
        // Two bytes per char plus two; 3 chars give 8.
        return (charCount * 2) + 2;
    }

    @Override
    public int getMaxCharCount(int byteCount) {
        if (byteCount < 0) {
            throw new ArgumentOutOfRangeException("byteCount");
        }
        // One char per byte plus one, matching the decoder's '?' for an unpaired lead byte on
        // flush; 4 bytes give 5.
        return byteCount + 1;
    }

    @Override
    public Encoder getEncoder() {
        return new Iso2022JpEncoder();
    }

    @Override
    public Decoder getDecoder() {
        return new Iso2022JpDecoder();
    }
}
