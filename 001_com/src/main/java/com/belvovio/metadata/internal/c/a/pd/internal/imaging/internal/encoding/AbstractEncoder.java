/*
 * Base for the encoders here: each write call checks its arguments, builds an EncodingState
 * through createState, calls the subclass's encodeNext until the state's char position reaches its
 * end, then calls finish, and returns how many bytes it wrote. The overloads without a byte array
 * count bytes by encoding into a scratch array sized by getMaxByteCount. One fallback buffer is
 * made per encoder and reused by every call, so state a subclass keeps between calls is closed
 * only through flush or reset.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encoding;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.EncoderFallback;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.EncoderFallbackBuffer;

public abstract class AbstractEncoder implements Encoder {
    protected EncoderFallback fallback;
    protected EncoderFallbackBuffer fallbackBuffer;

    /**
     * The fallback must be non-null, since its buffer is created here.
     */
    protected AbstractEncoder(EncoderFallback fallback) {
        this.fallback = fallback;
        this.fallbackBuffer = fallback.createFallbackBuffer();
    }

    protected abstract int getMaxByteCount(int charCount);

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount) {
        // Подразумеваем, что flush = true, если явно не указано иное
        return this.getBytes(chars, charIndex, charCount, true);
    }


    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, boolean flush) {
        int maxNeeded = getMaxByteCount(charCount);
        byte[] buffer = new byte[maxNeeded];
        // The scratch array is dropped; only the count is kept.
        return getBytes(chars, charIndex, charCount, buffer, 0, flush);
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount,
                        byte[] bytes, int byteIndex) {

        return getBytes(chars, charIndex, charCount, bytes, byteIndex, true);
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount,
                        byte[] bytes, int byteIndex, boolean flush) {

        checkArguments(chars, charIndex, charCount, bytes, byteIndex);
        // Nothing is written for an empty non-flushing range, and finish is skipped.
        if (charCount == 0 && !flush) {
            return 0;
        }

        EncodingState state = createState(chars, charIndex, charCount, bytes, byteIndex, flush);
        // Each encodeNext must advance state.charIndex by at least one, or this loop never ends.
        while (state.charIndex < state.charEnd) {
            encodeNext(state);
        }
        finish(state);
        // The count is relative to byteIndex: writing 4 bytes from byteIndex 10 leaves
        // state.byteIndex at 14 and returns 4.
        return state.byteIndex - byteIndex;
    }

    protected EncodingState createState(
            char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, boolean flush) {
        return new EncodingState(chars, charIndex, charCount, bytes, byteIndex, flush);
    }

    protected abstract void encodeNext(EncodingState state);

    /**
     * Does nothing by default; an encoder that holds an open run overrides this to close it when
     * flushing.
     */
    protected void finish(EncodingState state) {
    }

    protected void checkArguments(char[] chars, int charIndex, int charCount,
                                  byte[] bytes, int byteIndex) {
        if (chars == null)
            throw new ArgumentNullException("chars");
        if (bytes == null)
            throw new ArgumentNullException("bytes");
        // Bounds include the array length, so an empty range at the end (index 5 of a 5-char
        // array, count 0) passes, and a byteIndex equal to bytes.length passes here but fails on
        // the first writeByte.
        if (charIndex < 0 || charIndex > chars.length)
            throw new ArgumentOutOfRangeException("charIndex", "ArgRange_Array");
        if (charCount < 0 || charCount > chars.length - charIndex)
            throw new ArgumentOutOfRangeException("charCount", "ArgRange_Array");
        if (byteIndex < 0 || byteIndex > bytes.length)
            throw new ArgumentOutOfRangeException("byteIndex", "ArgRange_Array");
    }
}
