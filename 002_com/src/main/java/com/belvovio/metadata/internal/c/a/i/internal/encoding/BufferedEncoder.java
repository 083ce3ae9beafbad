/*
 * Drives char-to-byte encoding for subclasses. encodeIntoFlush checks the arguments, builds an
 * EncodeState through createState and calls encodeChunk until the input is used up. It then calls
 * finish and returns the number of bytes written. encodeFlush runs the same path into a scratch
 * array sized by maxByteCount, only to count bytes. Subclasses override createState to prepend
 * input carried over from an earlier call and finish to close output left open.
 */
package com.belvovio.metadata.internal.c.a.i.internal.encoding;

import com.belvovio.metadata.internal.common.runtime.system.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.common.runtime.system.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.common.runtime.system.internal.text.EncoderFallback;
import com.belvovio.metadata.internal.common.runtime.system.internal.text.EncoderFallbackBuffer;

public abstract class BufferedEncoder implements Encoder {
    protected BufferedEncoder(EncoderFallback fallback) {
        encoderFactory = fallback;
        fallbackEncoder = fallback.createFallbackBuffer();
    }

    protected abstract int maxByteCount(int charCount);

    /**
     * Must advance state.index on every call, or the loop in encodeIntoFlush never ends.
     */
    protected abstract void encodeChunk(EncodeState state);

    protected EncoderFallback encoderFactory;
    protected EncoderFallbackBuffer fallbackEncoder;

    public int encode(char[] chars, int charIndex, int charCount) {
        return encodeFlush(chars, charIndex, charCount, true);
    }

    @Override
    public int encodeFlush(char[] chars, int charIndex, int charCount, boolean flush) {
        // The scratch array is thrown away; only the byte count is returned.
        return encodeIntoFlush(chars, charIndex, charCount, new byte[maxByteCount(charCount)], 0, flush);
    }

    public int encodeInto(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        return encodeIntoFlush(chars, charIndex, charCount, bytes, byteIndex, true);
    }

    @Override
    public int encodeIntoFlush(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, boolean flush) {
        checkArgs(chars, charIndex, charCount, bytes, byteIndex);

        // Empty non-flushing input returns before finish, so any state a subclass keeps open is
        // left as it is.
        if (charCount == 0 && !flush) {
            return 0;
        }

        EncodeState state = createState(chars, charIndex, charCount, bytes, byteIndex, flush);
        while (state.index < state.end) {
            encodeChunk(state);
        }

        // Runs on every call that gets past the early return, flushing or not, so subclasses check
        // state.flush themselves.
        finish(state);
        return state.byteIndex - byteIndex;
    }

    protected void finish(EncodeState state) {
    }

    protected void checkArgs(char[] chars, int index, int count, byte[] bytes, int byteIndex) {
        if (chars == null) {
            throw new ArgumentNullException("chars");
        }
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if (index < 0 || index > chars.length) {
            throw new ArgumentException2("charIndex", "ArgRange_Array");
        }
        // Checked as a subtraction so index + count cannot overflow; an index equal to
        // chars.length passes only with count 0.
        if (count < 0 || count > chars.length - index) {
            throw new ArgumentException2("charCount", "ArgRange_Array");
        }
        if (byteIndex < 0 || byteIndex > bytes.length) {
            throw new ArgumentException2("byteIndex", "ArgRange_Array");
        }
    }

    protected EncodeState createState(char[] chars, int index, int count, byte[] bytes, int byteIndex, boolean flush) {
        return new EncodeState(chars, index, count, bytes, byteIndex, flush);
    }
}

// end BufferedEncoder
