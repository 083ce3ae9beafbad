/*
 * Adapts an Encoder to the Decoder2 type by passing both getBytes overloads straight to the
 * wrapped encoder, and resets the wrapped encoder together with its own state.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encoding;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.Decoder2;

public abstract class EncoderWrapper extends Decoder2 {
    private Encoder encoder;

    protected EncoderWrapper(Encoder encoder) {
        this.encoder = encoder;
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, boolean flush) {
        return encoder.getBytes(chars, charIndex, charCount, flush);
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount,
                        byte[] bytes, int byteIndex, boolean flush) {
        return encoder.getBytes(chars, charIndex, charCount, bytes, byteIndex, flush);
    }

    @Override
    public void reset() {
        super.reset();
        // Clears what the wrapped encoder keeps between calls, such as an open run or a held
        // surrogate.
        this.encoder.reset();
    }
}
