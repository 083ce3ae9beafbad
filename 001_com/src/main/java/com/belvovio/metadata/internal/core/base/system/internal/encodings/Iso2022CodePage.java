/*
 * Defines code page 50225: it bounds buffer sizes and hands out a new Iso2022Encoder or
 * Iso2022Decoder on each request, so every caller gets its own mode state.
 */
package com.belvovio.metadata.internal.core.base.system.internal.encodings;

import com.belvovio.metadata.internal.core.base.system.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.base.system.internal.text.Decoder;
import com.belvovio.metadata.internal.core.base.system.internal.text.Encoder;

public class Iso2022CodePage extends CodePageEncoding {
    public Iso2022CodePage() {
        super(50225);
    }

    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0) {
            throw new ArgumentException("charCount");
        } else {
            // Example: 10 chars allow 38 bytes; Iso2022Encoder.getByteCount sizes its scratch
            // buffer by the same formula.
            return 3 * charCount + 8;
        }
    }

    @Override
    public int getMaxCharCount(int byteCount) {
        if (byteCount < 0) {
            throw new ArgumentException("byteCount");
        } else {
            // Three extra chars match the three the decoder can hold back; for example, 10 bytes
            // allow 13 chars.
            return byteCount + 3;
        }
    }

    @Override
    public Encoder getEncoder() {
        return new Iso2022Encoder();
    }

    @Override
    public Decoder getDecoder() {
        return new Iso2022Decoder();
    }
}
