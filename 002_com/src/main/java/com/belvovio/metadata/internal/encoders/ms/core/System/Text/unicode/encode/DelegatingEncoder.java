/*
 * Adapts a TextEncoder to the Encoder base type by forwarding counting and encoding to the
 * delegate. getBytes maps to the delegate's encode with the same flush flag, and reset runs the
 * base reset before the delegate's.
 */
package com.belvovio.metadata.internal.encoders.ms.core.System.Text.unicode.encode;

import com.belvovio.metadata.internal.encoders.dotnet.ms.System.Text.Encoder;

public abstract class DelegatingEncoder extends Encoder {
    private TextEncoder delegate;

    protected DelegatingEncoder(TextEncoder delegate) {
        this.delegate = delegate;
    }

    @Override
    public int getByteCount(char[] chars, int index, int count, boolean flush) {
        return delegate.getByteCount(chars, index, count, flush);
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, boolean flush) {
        return delegate.encode(chars, charIndex, charCount, bytes, byteIndex, flush);
    }

    @Override
    public void reset() {
        super.reset();
        delegate.reset();
    }
}
