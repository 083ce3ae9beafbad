/*
 * Exposes a Decoder through the TextDecoder API by forwarding each decode call to it, and resets
 * the base class and the decoder together.
 */
package com.belvovio.metadata.internal.c.a.i.internal.decoding;

import com.belvovio.metadata.internal.common.runtime.system.internal.text.TextDecoder;

public abstract class DecoderAdapter extends TextDecoder {
    private Decoder decoder;

    protected DecoderAdapter(Decoder decoder) {
        this.decoder = decoder;
    }

    @Override
    public int decode(byte[] bytes, int byteIndex, int byteCount) {
        return decoder.decode(bytes, byteIndex, byteCount);
    }

    @Override
    public int decodeFlush(byte[] bytes, int byteIndex, int byteCount, boolean flush) {
        return decoder.decodeFlush(bytes, byteIndex, byteCount, flush);
    }

    @Override
    public int decodeInto(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        // Forwards with flush false, unlike BufferedDecoder.decodeInto, so a BufferedDecoder
        // behind this adapter keeps bytes it cannot finish in pending instead of sending them to
        // the fallback.
        return decoder.decodeIntoFlush(bytes, byteIndex, byteCount, chars, charIndex, false);
    }

    @Override
    public int decodeIntoFlush(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex,
                               boolean flush) {
        return decoder.decodeIntoFlush(bytes, byteIndex, byteCount, chars, charIndex, flush);
    }

    @Override
    public void reset() {
        super.reset();
        decoder.reset();
    }
}
