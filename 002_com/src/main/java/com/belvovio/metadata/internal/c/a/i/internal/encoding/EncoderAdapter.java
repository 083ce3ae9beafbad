/*
 * Exposes an Encoder through the TextEncoder API, forwarding the two flush-aware encode calls to
 * it.
 */
package com.belvovio.metadata.internal.c.a.i.internal.encoding;

import com.belvovio.metadata.internal.common.runtime.system.internal.text.TextEncoder;

public abstract class EncoderAdapter extends TextEncoder {
    private Encoder encoder;

    protected EncoderAdapter(Encoder encoder) {
        this.encoder = encoder;
    }

    @Override
    public int encodeFlush(char[] chars, int charIndex, int charCount, boolean noMoreChars) {
        return encoder.encodeFlush(chars, charIndex, charCount, noMoreChars);
    }

    @Override
    public int encodeIntoFlush(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, boolean flush) {
        return encoder.encodeIntoFlush(chars, charIndex, charCount, bytes, byteIndex, flush);
    }

    @Override
    public void reset() {
        // Resets the base class first and then the wrapped encoder, so state carried over in both
        // is cleared together.
        super.reset();
        encoder.reset();
    }
}
