/*
 * Forwards the encode overloads that take a flush flag, and reset, to a wrapped Encoder, so
 * another encoder can be used through the CodePageEncoder type.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.encoding3;

import com.belvovio.metadata.internal.c.a.psd.internal.encoding.CodePageEncoder;

public abstract class DelegatingEncoder extends CodePageEncoder {

    private Encoder encoder;

    protected DelegatingEncoder(Encoder encoder) {
        this.encoder = encoder;
    }

    @Override
    public int encode(char[] chars, int charIndex, int charCount, boolean flush) {
        return encoder.encode(chars, charIndex, charCount, flush);
    }

    @Override
    public int encode(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, boolean flush) {
        return encoder.encode(chars, charIndex, charCount, bytes, byteIndex, flush);
    }

    @Override
    public void reset() {
        // Resets this object's own state before the wrapped encoder's.
        super.reset();
        encoder.reset();
    }

}
