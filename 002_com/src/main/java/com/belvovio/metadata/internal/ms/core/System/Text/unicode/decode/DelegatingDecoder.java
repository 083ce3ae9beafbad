/*
 * Adapts a ByteDecoder to the Decoder API by forwarding each count, decode and reset call to the
 * wrapped instance, which holds all decoding state.
 */
package com.belvovio.metadata.internal.ms.core.System.Text.unicode.decode;

/**
 * Delegates the default Decoder API to an internal ByteDecoder
 */
public abstract class DelegatingDecoder extends com.belvovio.metadata.internal.compat.dotnet.ms.System.Text.Decoder {

    private ByteDecoder decoder;

    protected DelegatingDecoder(ByteDecoder decoder) {
        this.decoder = decoder;
    }

    /// <inheritdoc/>
    @Override
    public int getCharCount(byte[] bytes, int byteIndex, int byteCount) {
        return decoder.getCharCount(bytes, byteIndex, byteCount);
    }

    /// <inheritdoc/>
    @Override
    public int getCharCount(byte[] bytes, int byteIndex, int byteCount, boolean flush) {
        return decoder.getCharCount(bytes, byteIndex, byteCount, flush);
    }

    /// <inheritdoc/>
    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        // The five-argument form passes flush false, so a trailing partial sequence stays pending
        // in the wrapped decoder until a later call.
        return decoder.decodeChars(bytes, byteIndex, byteCount, chars, charIndex, false);
    }

    /// <inheritdoc/>
    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex, boolean flush) {
        return decoder.decodeChars(bytes, byteIndex, byteCount, chars, charIndex, flush);
    }

    /// <inheritdoc/>
    @Override
    public void reset() {
        super.reset();
        // Resets the base Decoder first, then the wrapped decoder's pending bytes and fallback
        // state.
        decoder.reset();
    }
}
