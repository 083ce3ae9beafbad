/*
 * Base for stream decoders that turn bytes into chars. Subclasses supply getCharCount and
 * getChars, while this class validates arguments and owns a replaceable fallback whose buffer is
 * built lazily. The flush variants reset that buffer before delegating. convert sizes the input
 * with getCharCountFlush, shrinking it until the output fits, then decodes with getCharsFlush.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.annotations.ApiAttribute;

@ApiAttribute
public abstract class Decoder {
    private DecoderFallback fallback = new EncodingFallback();
    /**
     * Built on first request from the current fallback and cleared whenever the fallback changes,
     * so it always matches fallback.
     */
    private DecoderFallbackBuffer fallbackBuffer;

    protected Decoder() {
    }

    public DecoderFallback getFallback() {
        return this.fallback;
    }

    public void setFallback(DecoderFallback value) {
        if (value == null)
            throw new ArgumentNullException();
        this.fallback = value;
        // Dropping the cached buffer makes the next getFallbackBuffer build one from the new
        // fallback instead of keeping the old buffer's state.
        fallbackBuffer = null;
    }

    public DecoderFallbackBuffer getFallbackBuffer() {
        if (fallbackBuffer == null)
            fallbackBuffer = this.fallback.createFallbackBuffer();

        return fallbackBuffer;
    }

    public abstract int getCharCount(byte[] bytes, int index, int count);

    public abstract int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex);

    public int getCharCountFlush(byte[] bytes, int index, int count, boolean flush) {
        if (flush)
            reset9();

        return getCharCount(bytes, index, count);
    }

    public int getCharsFlush(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex, boolean flush) {
        validateBytes(bytes, byteIndex, byteCount);
        validateChars(chars, charIndex);
        if (flush)
            reset9();

        return getChars(bytes, byteIndex, byteCount, chars, charIndex);
    }

    /**
     * If no buffer has been requested yet there is no pending fallback state, so nothing happens.
     */
    public void reset9() {
        if (fallbackBuffer != null)
            fallbackBuffer.reset();
    }

    public void convert(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex,
                        int charCount, boolean flush, int[] bytesUsed, int[] charsUsed,
                        boolean[] completed) {
        validateBytes(bytes, byteIndex, byteCount);
        validateChars(chars, charIndex);
        if (charCount < 0 || chars.length < charIndex + charCount)
            throw new ArgumentOutOfRangeException("charCount");

        bytesUsed[0] = byteCount;
        // The byte count is tried whole, then right-shifted each round: 10 bytes are tried as 10,
        // 5, 2, 1, 0 until the counted chars are at most charCount; only the full input is tried
        // with flush.
        while (true) {
            charsUsed[0] = getCharCountFlush(bytes, byteIndex, bytesUsed[0], flush);
            if (charsUsed[0] <= charCount)
                break;
            // Halve the input until the decoded characters fit into charCount.
            flush = false;
            bytesUsed[0] >>= 1;
        }

        // True only when no shrinking happened, telling the caller the whole input was consumed.
        completed[0] = (bytesUsed[0] == byteCount);
        getCharsFlush(bytes, byteIndex, bytesUsed[0], chars, charIndex, flush);
    }

    private void validateChars(char[] chars, int charIndex) {
        if (chars == null)
            throw new ArgumentNullException("chars");

        // charIndex must point inside the array, so an empty chars array is rejected even when
        // nothing would be written.
        if (charIndex < 0 || chars.length <= charIndex)
            throw new ArgumentOutOfRangeException("charIndex");
    }

    private void validateBytes(byte[] bytes, int byteIndex, int byteCount) {
        if (bytes == null)
            throw new ArgumentNullException("bytes");

        // An empty bytes array fails here as well, even with byteCount 0.
        if (byteIndex < 0 || bytes.length <= byteIndex)
            throw new ArgumentOutOfRangeException("byteIndex");

        if (byteCount < 0 || bytes.length < byteIndex + byteCount)
            throw new ArgumentOutOfRangeException("byteCount");
    }
}
