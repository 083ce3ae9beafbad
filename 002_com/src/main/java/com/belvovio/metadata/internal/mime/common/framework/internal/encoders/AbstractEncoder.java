/*
 * Drives char-to-byte encoding for subclasses. getBytes checks the arguments and builds an
 * EncodeState through createState. It calls encodeStep until every input char is read, then calls
 * finish so a subclass can write any state it kept open. getByteCount runs the same path into a
 * scratch array of maxByteCount bytes and returns only the count. Subclasses can override
 * createState to merge chars held from an earlier call.
 */
package com.belvovio.metadata.internal.mime.common.framework.internal.encoders;

import com.belvovio.metadata.internal.mime.common.framework.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.mime.common.framework.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.e.internal.encoding.DecoderReplacementFallback;
import com.belvovio.metadata.internal.mime.common.framework.internal.encoding.EncoderFallbackBuffer;

public abstract class AbstractEncoder implements Encoder
{

    protected DecoderReplacementFallback converter;
    /**
     * Built once from converter in the constructor; subclasses use it for chars they cannot
     * encode.
     */
    protected EncoderFallbackBuffer fallbackHandler;

    protected AbstractEncoder(DecoderReplacementFallback converter) {
        this.converter = converter;
        fallbackHandler = converter.createFallbackBuffer();
    }

    protected abstract int maxByteCount(int charCount);

    /**
     * Returns only the byte count, with flush set; nothing is written to caller storage.
     */
    public int encode(char[] chars, int charIndex, int charCount)
    {
        return getByteCount(chars, charIndex, charCount, true);
    }

    @Override
    public int getByteCount(char[] chars, int charIndex, int charCount, boolean flush)
    {
        // maxByteCount sets the size of the scratch array, so it must cover the worst case; any
        // state an encoder keeps changes exactly as in a real getBytes call.
        return getBytes(chars, charIndex, charCount, new byte[maxByteCount(charCount)], 0, flush);
    }

    public int encode(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex)
    {
        return getBytes(chars, charIndex, charCount, bytes, byteIndex, true);
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, boolean flush)
    {
        validateArguments(chars, charIndex, charCount, bytes, byteIndex);

        // An empty non-flushing input returns before finish; an empty flushing call still reaches
        // finish so open state such as a pending Base64 run is flushed.
        if (charCount == 0 && !flush)
        {
            return 0;
        }

        EncodeState state = createState(chars, charIndex, charCount, bytes, byteIndex, flush);

        // encodeStep must advance state.position; a step may read more than one char, as with a
        // surrogate pair.
        while (state.position < state.limit)
        {
            encodeStep(state);
        }

        finish(state);

        // Bytes written in this call, counted from byteIndex.
        return state.outputPosition - byteIndex;
    }

    protected EncodeState createState(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, boolean flush)
    {
        return new EncodeState(chars, charIndex, charCount, bytes, byteIndex, flush);
    }

    protected abstract void encodeStep(EncodeState state);

    /**
     * Default does nothing; subclasses that keep open output state write it here.
     */
    protected void finish(EncodeState state)
    {
    }

    protected void validateArguments(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex)
    {
        if (chars == null)
        {
            throw new ArgumentNullException("chars");
        }

        if (bytes == null)
        {
            throw new ArgumentNullException("bytes");
        }

        if (charIndex < 0 || charIndex > chars.length)
        {
            throw new ArgumentOutOfRangeException("charIndex", "ArgRange_Array");
        }

        // The subtraction keeps the check from overflowing; charIndex at the array end is accepted
        // with a zero count.
        if (charCount < 0 || charCount > chars.length - charIndex)
        {
            throw new ArgumentOutOfRangeException("charCount", "ArgRange_Array");
        }

        if (byteIndex < 0 || byteIndex > bytes.length)
        {
            throw new ArgumentOutOfRangeException("byteIndex", "ArgRange_Array");
        }
    }
}
