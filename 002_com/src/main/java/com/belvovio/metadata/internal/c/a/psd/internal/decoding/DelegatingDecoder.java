/*
 * Routes every decode overload and reset to a wrapped Decoder, so that another decoder can be used
 * through the CodePageDecoder type.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.decoding;

import com.belvovio.metadata.internal.c.a.psd.internal.encoding.CodePageDecoder;

public abstract class DelegatingDecoder extends CodePageDecoder {

    private Decoder decoder;

    protected DelegatingDecoder(Decoder decoder) {
        this.decoder = decoder;
    }

    @Override
    public int decode(byte[] bytes, int byteIndex, int byteCount) {
        return decoder.decode(bytes, byteIndex, byteCount);
    }

    @Override
    public int decode(byte[] bytes, int byteIndex, int byteCount, boolean flush) {
        return decoder.decode(bytes, byteIndex, byteCount, flush);
    }

    // Forwards without flushing the decoder state.
    @Override
    public int decode(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        // AbstractDecoder's own five-argument overload flushes; here trailing incomplete bytes
        // stay queued in the wrapped decoder when it keeps such a queue.
        return decoder.decode(bytes, byteIndex, byteCount, chars, charIndex, false);
    }

    @Override
    public int decode(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex, boolean flush) {
        return decoder.decode(bytes, byteIndex, byteCount, chars, charIndex, flush);
    }

    @Override
    public void reset() {
        super.reset();
        decoder.reset();
    }

}
