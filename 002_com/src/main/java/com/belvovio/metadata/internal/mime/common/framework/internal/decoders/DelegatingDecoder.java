/*
 * Adapts a Decoder to the CodePageDecoder base by passing each count and decode call to the
 * wrapped instance, whose own state holds any bytes carried between calls.
 */
package com.belvovio.metadata.internal.mime.common.framework.internal.decoders;

import com.belvovio.metadata.internal.c.a.e.internal.encoding.CodePageDecoder;

public abstract class DelegatingDecoder extends CodePageDecoder
{
    private Decoder decoder;

    protected DelegatingDecoder(Decoder decoder)
    {
        this.decoder = decoder;
    }

    @Override
    public int getCharCount(byte[] bytes, int byteIndex, int byteCount)
    {
        return decoder.getCharCount(bytes, byteIndex, byteCount);
    }

    @Override
    public int getCharCount(byte[] bytes, int byteIndex, int byteCount, boolean flush)
    {
        return decoder.getCharCount(bytes, byteIndex, byteCount, flush);
    }

    /**
     * This overload passes flush as false, so a trailing partial sequence stays in the wrapped
     * decoder for the next call.
     */
    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex)
    {
        return decoder.getChars(bytes, byteIndex, byteCount, chars, charIndex, false);
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex, boolean flush)
    {
        return decoder.getChars(bytes, byteIndex, byteCount, chars, charIndex, flush);
    }

    /**
     * Resets the base class and then the wrapped decoder, dropping carried bytes.
     */
    @Override
    public void reset()
    {
        super.reset();
        decoder.reset();
    }
}
