/*
 * Converts bytes to chars in steps supplied by subclasses, carrying undecoded trailing bytes from
 * one call to the next. getChars checks its arguments and uses newState to put any carried bytes
 * in front of the new input. It then calls decodeStep until the read position reaches the limit.
 * Subclasses advance that position, write chars through emitChar, and hand bytes they cannot
 * decode to consume or fallbackTail. Without flush, consume keeps leftover bytes in pending for
 * the next call; with flush, it sends them to the fallback buffer and writes its replacement
 * chars.
 */
package com.belvovio.metadata.internal.mime.common.framework.internal.decoders;

import com.belvovio.metadata.internal.mime.common.framework.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.mime.common.framework.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.e.internal.convert.CharClassifier;
import com.belvovio.metadata.internal.c.a.e.internal.encoding.DecoderFallback;
import com.belvovio.metadata.internal.c.a.e.internal.encoding.DecoderFallbackBuffer;

import java.util.ArrayList;
import java.util.List;

public abstract class BufferedDecoder implements Decoder
{

    protected DecoderFallback converter;
    /**
     * Fallback buffer created once from converter; applyFallback resets it after each use and
     * reset() clears it.
     */
    protected DecoderFallbackBuffer decoderState;
    /**
     * Bytes kept from a non-flushing call that ended mid-sequence; newState puts them in front of
     * the next input and clears the list.
     */
    protected List<Byte> pending = new ArrayList<Byte>();

    protected BufferedDecoder(DecoderFallback converter)
    {
        this.converter = converter;
        decoderState = converter.createFallbackBuffer();
    }

    @Override
    public void reset()
    {
        decoderState.reset();

        pending.clear();
    }

    @Override
    public int getCharCount(byte[] bytes, int byteIndex, int byteCount)
    {
        return getCharCount(bytes, byteIndex, byteCount, true);
    }

    @Override
    public int getCharCount(byte[] bytes, int byteIndex, int byteCount, boolean flush)
    {
        // getChars uses up pending, because newState clears it, and may add new bytes to it, so a
        // copy is restored in finally to leave the carried bytes as they were before counting.
        List<Byte> saved = new ArrayList<Byte>(pending);
        try
        {
            // The chars go to a scratch array sized for the new bytes plus the carried ones; only
            // the returned count is kept.
            return getChars(bytes, byteIndex, byteCount, new char[getMaxCharCount(byteCount + pending.size())], 0, flush);
        }
        finally
        {
            pending.clear();
            pending.addAll(saved);
        }
    }

    /**
     * Decodes with flush set, so bytes left at the end are replaced through the fallback instead
     * of kept.
     */
    public int decode(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex)
    {
        return getChars(bytes, byteIndex, byteCount, chars, charIndex, true);
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex, boolean flush)
    {
        validateArguments(bytes, byteIndex, byteCount, chars, charIndex);

        // An empty input returns early unless pending bytes must be flushed.
        if (byteCount == 0 && (pending.isEmpty() || !flush))
        {
            return 0;
        }

        // With carried bytes, the state reads from a new joined array starting at 0, not from the
        // caller's array.
        DecodeState state = newState(bytes, byteIndex, byteCount, chars, charIndex, flush);

        // Each decodeStep must advance state.position, or this loop never ends; consume jumps it
        // straight to the limit.
        while (state.position < state.limit)
        {
            decodeStep(state);
        }

        // Chars written in this call, counted from charIndex; for example, output advanced from 5
        // to 9 returns 4.
        return state.outputPosition - charIndex;
    }

    private void validateArguments(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex)
    {
        if (bytes == null)
        {
            throw new ArgumentNullException("bytes");
        }

        if (chars == null)
        {
            throw new ArgumentNullException("chars");
        }

        if (byteIndex < 0 || byteIndex > bytes.length)
        {
            throw new ArgumentOutOfRangeException("byteIndex", "ArgRange_Array");
        }

        // The subtraction keeps byteIndex + byteCount from overflowing; byteIndex equal to
        // bytes.length is accepted with a zero count.
        if (byteCount < 0 || byteCount > bytes.length - byteIndex)
        {
            throw new ArgumentOutOfRangeException("byteCount", "ArgRange_Array");
        }

        if (charIndex < 0 || charIndex > chars.length)
        {
            throw new ArgumentOutOfRangeException("charIndex", "ArgRange_Array");
        }
    }

    /**
     * Decodes one unit from state.position; implementations advance the position and write through
     * emitChar, consume or fallbackTail.
     */
    protected abstract void decodeStep(DecodeState state);

    protected DecodeState newState(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex, boolean flush)
    {
        if (pending.isEmpty())
        {
            return new DecodeState(bytes, byteIndex, byteCount, chars, charIndex, flush);
        }
        else
        {
            byte[] joined = prependPending(bytes, byteIndex, byteCount);
            // Clears pending and the fallback buffer after the copy, so the carried bytes are not
            // merged a second time.
            reset();
            return new DecodeState(joined, 0, joined.length, chars, charIndex, flush);
        }
    }

    private byte[] prependPending(byte[] bytes, int byteIndex, int byteCount)
    {
        // Example: pending {0xE2} and 2 new bytes give a 3-byte array with 0xE2 first.
        byte[] joined = new byte[pending.size() + byteCount];
        System.arraycopy(toArray(pending), 0, joined, 0, pending.size());

        System.arraycopy(bytes, byteIndex, joined, pending.size(), byteCount);

        return joined;
    }

    private byte[] toArray(List<Byte> list)
    {
        byte[] result = new byte[list.size()];

        int index = 0;
        for (Byte b : list)
        {
            result[index++] = b.byteValue();
        }

        return result;
    }

    /**
     * Takes every unread byte; with flush they are replaced by fallback output, otherwise they are
     * appended to pending to wait for the next call.
     */
    protected void consume(DecodeState state)
    {
        // Recorded before takeRemaining moves the position.
        int start = state.position;
        byte[] remaining = takeRemaining(state);
        if (state.flush)
        {
            applyFallback(state, remaining, start);
        }
        else
        {
            for (byte b : remaining)
            {
                pending.add(b);
            }
        }

        state.position = state.limit;
    }

    /**
     * Sends the count bytes just before state.position to the fallback, for a sequence the step
     * has already read past; count must not exceed the bytes read so far.
     */
    protected void fallbackTail(DecodeState state, int count)
    {
        byte[] bytes = new byte[count];
        System.arraycopy(state.source, state.position - count, bytes, 0, count);

        applyFallback(state, bytes, state.position - count);
    }

    protected final byte[] takeRemaining(DecodeState state)
    {
        int remaining = state.limit - state.position;
        byte[] bytes = new byte[remaining];

        System.arraycopy(state.source, state.position, bytes, 0, remaining);
        state.position += remaining;

        return bytes;
    }

    /**
     * Writes at outputPosition and advances it; the count returned by getChars comes from this
     * position.
     */
    protected void emitChar(DecodeState state, char ch)
    {
        state.output[state.outputPosition++] = ch;
    }

    /**
     * If the fallback buffer yields replacement chars they are all written and the buffer is reset
     * for the next use; if it declines, the bytes produce no output.
     */
    protected void applyFallback(DecodeState state, byte[] bytesUnknown, int index)
    {
        if (decoderState.fallback(bytesUnknown, 0))
        {
            while (decoderState.getRemaining() > 0)
            {
                emitChar(state, decoderState.getNextChar());
            }

            decoderState.reset();
        }
    }

    public static boolean isBmp(int codePoint)
    {
        // True for 0 through 0xFFFF; 0x1F600 >>> 16 is 1, so that code point gives false.
        return (codePoint >>> 16) == 0;
    }

    public boolean isSurrogate(char ch)
    {
        return CharClassifier.isSurrogate(ch);
    }

    public static char highSurrogate(int codePoint)
    {
        // 0xD800 - (0x10000 >>> 10) is 0xD7C0, which folds in the 0x10000 offset; for 0x1F600,
        // 0x1F600 >>> 10 is 0x7D, giving 0xD83D.
        return (char) ((codePoint >>> 10) + (0xD800 - (0x10000 >>> 10)));
    }

    public static char lowSurrogate(int codePoint)
    {
        // Keeps the low 10 bits: 0x1F600 & 0x3FF is 0x200, and adding 0xDC00 gives 0xDE00.
        return (char) ((codePoint & 0x3ff) + 0xDC00);
    }
}
