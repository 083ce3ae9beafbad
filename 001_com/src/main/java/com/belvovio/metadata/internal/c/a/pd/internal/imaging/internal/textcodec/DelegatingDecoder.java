/*
 * Adapts a ByteDecoder to the Decoder API by forwarding each call. Count requests go to decode or
 * decodeFlush, and conversion requests go to decodeCharsFlush.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textcodec;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.Decoder;

public abstract class DelegatingDecoder extends Decoder {
    private ByteDecoder inner;

    protected DelegatingDecoder(ByteDecoder inner)
    {
        this.inner = inner;
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count)
    {
        // Counts chars by fully decoding into scratch space; the wrapped decoder's pending state
        // is restored afterwards.
        return inner.decode(bytes, index, count);
    }

    @Override
    public int getCharCountFlush(byte[] bytes, int index, int count, boolean flush)
    {
        return inner.decodeFlush(bytes, index, count, flush);
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex)
    {
        // Non-flushing, so a partial sequence at the end stays held in the inner decoder for the
        // next call.
        return inner.decodeCharsFlush(bytes, byteIndex, byteCount, chars, charIndex, false);
    }

    @Override
    public int getCharsFlush(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex, boolean flush)
    {
        return inner.decodeCharsFlush(bytes, byteIndex, byteCount, chars, charIndex, flush);
    }

    @Override
    public void reset() {
        super.reset();
        inner.reset();
    }
}
