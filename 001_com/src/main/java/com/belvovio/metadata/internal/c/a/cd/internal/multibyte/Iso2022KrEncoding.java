/*
 * Sizes buffers for code page 50225 and returns a new Iso2022KrEncoder or Iso2022KrDecoder on each
 * call, so every conversion starts from fresh state.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.multibyte;

import com.belvovio.metadata.internal.core.runtime.system.internal.Exceptions.ArgumentOutOfRangeException;

/**
 * ISO-2022-KR (ISO 2022 Korean) encoding class.
 */
public class Iso2022KrEncoding extends MultiByteEncoding {

    public Iso2022KrEncoding() {
        super(50225);
    }

    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0) throw new ArgumentOutOfRangeException("charCount");
        // This matches the scratch buffer the encoder allocates when only counting bytes; 4 chars
        // give 20 bytes.
        return charCount * 3 + 2 + 6;
    }

    @Override
    public int getMaxCharCount(int byteCount) {
        if (byteCount < 0) throw new ArgumentOutOfRangeException("byteCount");
        // The three extra chars cover the pending chars that the decoder may hold and then release
        // on flush.
        return byteCount + 3;
    }

    @Override
    public com.belvovio.metadata.internal.core.runtime.system.internal.encoding.Encoder createEncoder() {
        return new Iso2022KrEncoder();
    }

    @Override
    public com.belvovio.metadata.internal.core.runtime.system.internal.encoding.Decoder createDecoder() {
        return new Iso2022KrDecoder();
    }
}
