/*
 * Provides the shared driver for char-to-byte encoders: the encode overloads validate arguments,
 * build an EncodeState, call the subclass's encodeChunk until all input is consumed, and then call
 * flushState once so a subclass can write closing bytes. The returned value is the number of bytes
 * written from byteIndex. The counting overload encodes into a scratch array sized by maxByteCount
 * and keeps only the count; any state the subclass changes along the way stays changed unless the
 * subclass saves it.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.encoding3;

import com.belvovio.metadata.internal.external.imaging.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.external.imaging.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.external.imaging.psd.internal.encoding.EncoderFallback;
import com.belvovio.metadata.internal.external.imaging.psd.internal.encoding.EncodingCodec;

/**
 * Shared scaffolding for encoders that convert UTF-16 characters into bytes.
 */
public abstract class AbstractEncoder implements Encoder {

    protected EncodingCodec codec;
    protected EncoderFallback encoder;

    protected AbstractEncoder(EncodingCodec codec) {
        this.codec = codec;
        this.encoder = codec.getEncoderFallbackBuffer();
    }

    /**
     * Must give an upper bound on the bytes for charCount chars, because the counting overload
     * writes into an array of exactly that size.
     */
    protected abstract int maxByteCount(int charCount);

    public int encode(char[] chars, int charIndex, int charCount) {
        return encode(chars, charIndex, charCount, true);
    }

    @Override
    public int encode(char[] chars, int charIndex, int charCount, boolean flush) {
        return encode(chars, charIndex, charCount, new byte[maxByteCount(charCount)], 0, flush);
    }

    public int encode(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        return encode(chars, charIndex, charCount, bytes, byteIndex, true);
    }

    @Override
    public int encode(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, boolean flush) {
        validateArgs(chars, charIndex, charCount, bytes, byteIndex);
        // Returns before createState and flushState, so neither pending input nor trailing bytes
        // are handled for an empty non-flushing call.
        if (charCount == 0 && !flush) {
            return 0;
        }

        // createState is a hook; a subclass can return a state over a different array that
        // includes input held from an earlier call.
        EncodeState state = createState(chars, charIndex, charCount, bytes, byteIndex, flush);
        while (state.pos < state.end) {
            encodeChunk(state);
        }

        // Also runs for a flushing call with no chars, which lets an encoder close state left open
        // by earlier non-flushing calls.
        flushState(state);
        return state.bytePos - byteIndex;
    }

    protected EncodeState createState(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex,
                                      boolean flush) {
        return new EncodeState(chars, charIndex, charCount, bytes, byteIndex, flush);
    }

    /**
     * Must move state.pos forward at least one char per call, or the encode loop never ends.
     */
    protected abstract void encodeChunk(EncodeState state);

    // Hook for subclasses that must emit trailing bytes after the last chunk.
    protected void flushState(EncodeState state) {
    }

    protected void validateArgs(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        if (chars == null) {
            throw new ArgumentNullException("chars");
        }
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if (charIndex < 0 || charIndex > chars.length) {
            throw new ArgumentException("charIndex", "ArgRange_Array");
        }
        if (charCount < 0 || charCount > (chars.length - charIndex)) {
            throw new ArgumentException("charCount", "ArgRange_Array");
        }
        // Only the start index into bytes is checked; the room for the output is not checked here.
        if (byteIndex < 0 || byteIndex > bytes.length) {
            throw new ArgumentException("byteIndex", "ArgRange_Array");
        }
    }

}
