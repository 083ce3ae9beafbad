/*
 * Adapts an Encoder to the CodePageEncoder base by forwarding count and encode calls to the
 * wrapped instance, which keeps any state held between calls.
 */
package com.belvovio.metadata.internal.mime.common.framework.internal.encoders;

import com.belvovio.metadata.internal.c.a.e.internal.encoding.CodePageEncoder;

public abstract class DelegatingEncoder extends CodePageEncoder
{
    private Encoder encoder;

    protected DelegatingEncoder(Encoder encoder)
    {
        this.encoder = encoder;
    }

    @Override
    public int getByteCount(char[] chars, int charIndex, int charCount, boolean flush)
    {
        return encoder.getByteCount(chars, charIndex, charCount, flush);
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, boolean flush)
    {
        return encoder.getBytes(chars, charIndex, charCount, bytes, byteIndex, flush);
    }

    /**
     * Resets the base class and then the wrapped encoder, dropping held state.
     */
    @Override
    public void reset()
    {
        super.reset();
        encoder.reset();
    }
}
