/*
 * Defines code page 50227: it bounds buffer sizes and returns a new MultiByteEncoder or
 * MultiByteDecoder on each request, so lead-byte state is never shared.
 */
package com.belvovio.metadata.internal.core.base.system.internal.encodings;

import com.belvovio.metadata.internal.core.base.system.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.base.system.internal.text.Decoder;
import com.belvovio.metadata.internal.core.base.system.internal.text.Encoder;

public class MultiByteCodePage extends CodePageEncoding {
    public MultiByteCodePage() {
        super(50227);
    }

    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0) {
            throw new ArgumentException("charCount");
        } else {
            // Two bytes per char plus 2; for example, 5 chars allow 12 bytes.
            return 2 * charCount + 2;
        }
    }

    @Override
    public int getMaxCharCount(int byteCount) {
        if (byteCount < 0) {
            throw new ArgumentException("byteCount");
        } else {
            // Each byte yields at most one char, and the extra 1 covers the '?' a flush writes for
            // a leftover lead byte; for example, 6 bytes allow 7.
            return byteCount + 1;
        }
    }

    @Override
    public Encoder getEncoder() {
        return new MultiByteEncoder();
    }

    @Override
    public Decoder getDecoder() {
        return new MultiByteDecoder();
    }
}
