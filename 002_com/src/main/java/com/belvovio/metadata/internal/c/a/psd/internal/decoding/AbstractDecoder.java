/*
 * Provides the shared driver for byte-to-char decoders: the decode overloads validate arguments,
 * build a DecodeState over the input, and call the subclass's decodeChunk until the state's
 * position reaches its end, returning the number of chars written. Bytes that a non-flushing call
 * hands to flushState are kept in the pending list, and createState joins them in front of the
 * next call's input. In a flushing call those bytes go through the codec's fallback buffer
 * instead, and its replacement chars are written out. The counting overload decodes into a scratch
 * array and then restores pending, so counting leaves the queue as it was.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.decoding;

import com.belvovio.metadata.internal.external.imaging.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.external.imaging.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.external.imaging.psd.internal.encoding.DecoderFallback;
import com.belvovio.metadata.internal.external.imaging.psd.internal.encoding.DecodingCodec;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.CharUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared scaffolding for decoders that convert bytes into UTF-16 characters.
 */
public abstract class AbstractDecoder implements Decoder {

    protected DecodingCodec codec;
    /**
     * Fallback buffer taken once from the codec and reused by every call; flushFallback resets it
     * after draining it, and reset() clears it.
     */
    protected DecoderFallback decoder;
    /**
     * Bytes held back by a non-flushing call; createState consumes them at the start of the next
     * call, and reset() drops them.
     */
    protected List<Byte> pending = new ArrayList<Byte>();

    protected AbstractDecoder(DecodingCodec codec) {
        this.codec = codec;
        this.decoder = codec.getDecoderFallbackBuffer();
    }

    /**
     * Clears both the fallback buffer and pending, so bytes queued by an earlier non-flushing call
     * are discarded, not decoded.
     */
    @Override
    public void reset() {
        decoder.reset();
        pending.clear();
    }

    @Override
    public int decode(byte[] bytes, int byteIndex, int byteCount) {
        return decode(bytes, byteIndex, byteCount, true);
    }

    @Override
    public int decode(byte[] bytes, int byteIndex, int byteCount, boolean flush) {
        // Snapshot of pending: the decode below may join and clear it through createState or
        // append to it through flushState, and the finally block puts the snapshot back.
        List<Byte> saved = new ArrayList<Byte>(pending);
        try {
            // The scratch array is sized for the new bytes plus the pending ones, since those are
            // decoded first; only the returned count is kept.
            return decode(bytes, byteIndex, byteCount, new char[maxCharCount(byteCount + pending.size())], 0, flush);
        } finally {
            pending.clear();
            pending.addAll(saved);
        }
    }

    public int decode(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        return decode(bytes, byteIndex, byteCount, chars, charIndex, true);
    }

    @Override
    public int decode(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex, boolean flush) {
        validateArgs(bytes, byteIndex, byteCount, chars, charIndex);
        // Returns before createState is called, so bytes pending from a non-flushing call stay
        // queued when the input is empty, unless this call flushes.
        if (byteCount == 0 && (!flush || pending.isEmpty())) {
            return 0;
        }

        // createState may swap in a joined array that starts at index 0, so the loop uses the
        // state's bounds and not byteIndex and byteCount.
        DecodeState state = createState(bytes, byteIndex, byteCount, chars, charIndex, flush);
        while (state.pos < state.end) {
            decodeChunk(state);
        }

        // Counts only the chars written by this call, measured from charIndex.
        return state.charPos - charIndex;
    }

    private void validateArgs(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if (chars == null) {
            throw new ArgumentNullException("chars");
        }
        if (byteIndex < 0 || byteIndex > bytes.length) {
            throw new ArgumentException("byteIndex", "ArgRange_Array");
        }
        if (byteCount < 0 || byteCount > (bytes.length - byteIndex)) {
            throw new ArgumentException("byteCount", "ArgRange_Array");
        }
        // An index equal to the array length is accepted so an empty range at the end is valid;
        // the room left in chars after charIndex is not checked here.
        if (charIndex < 0 || charIndex > chars.length) {
            throw new ArgumentException("charIndex", "ArgRange_Array");
        }
    }

    /**
     * Must move state.pos forward on every call, or the loop in decode never ends; chars are
     * written through emitChar, flushState or replayTail.
     */
    protected abstract void decodeChunk(DecodeState state);

    // Bytes left over from a previous non-flushing call are prepended to the new input.
    protected DecodeState createState(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex,
                                      boolean flush) {
        if (pending.isEmpty()) {
            return new DecodeState(bytes, byteIndex, byteCount, chars, charIndex, flush);
        }

        byte[] joined = joinPending(bytes, byteIndex, byteCount);
        // reset() runs after the join because it clears pending and the fallback; the queued bytes
        // are already copied. Example: one pending byte and a three-byte input give a four-byte
        // array decoded from index 0.
        reset();
        return new DecodeState(joined, 0, joined.length, chars, charIndex, flush);
    }

    private byte[] joinPending(byte[] bytes, int byteIndex, int byteCount) {
        byte[] joined = new byte[pending.size() + byteCount];
        System.arraycopy(pendingToArray(pending), 0, joined, 0, pending.size());
        System.arraycopy(bytes, byteIndex, joined, pending.size(), byteCount);
        return joined;
    }

    private byte[] pendingToArray(List<Byte> list) {
        byte[] array = new byte[list.size()];
        int index = 0;
        for (Byte value : list) {
            array[index++] = value;
        }
        return array;
    }

    /**
     * Consumes every byte from state.pos to state.end. In a flushing call they go to the fallback
     * and its replacement chars are written; otherwise they are appended to pending for the next
     * call and nothing is written.
     */
    protected void flushState(DecodeState state) {
        int start = state.pos;
        byte[] taken = takeBytes(state);
        if (state.flush) {
            flushFallback(state, taken, start);
        } else {
            for (byte value : taken) {
                pending.add(value);
            }
        }
        state.pos = state.end;
    }

    /**
     * Sends the count bytes just before state.pos to the fallback without moving pos; count must
     * not exceed state.pos or the arraycopy throws.
     */
    protected void replayTail(DecodeState state, int count) {
        byte[] tail = new byte[count];
        System.arraycopy(state.bytes, state.pos - count, tail, 0, count);
        flushFallback(state, tail, state.pos - count);
    }

    /**
     * Copies the rest of the input and moves pos to end; returns an empty array when nothing is
     * left.
     */
    protected final byte[] takeBytes(DecodeState state) {
        int count = state.end - state.pos;
        byte[] taken = new byte[count];
        System.arraycopy(state.bytes, state.pos, taken, 0, count);
        state.pos += count;
        return taken;
    }

    /**
     * No bounds check: chars must have room from charPos on, or ArrayIndexOutOfBoundsException is
     * thrown partway through the decode.
     */
    protected void emitChar(DecodeState state, char ch) {
        state.chars[state.charPos++] = ch;
    }

    /**
     * Chars are written only when the fallback reports that it produced some; the buffer is then
     * drained and reset so the next fallback starts empty.
     */
    protected void flushFallback(DecodeState state, byte[] bytes, int index) {
        if (decoder.fallback(bytes, 0)) {
            while (decoder.getRemaining() > 0) {
                emitChar(state, decoder.getNextChar());
            }
            decoder.reset();
        }
    }

    /**
     * True for 0 through 0xFFFF. The unsigned shift makes negative values false, and 0x10000
     * shifts to 1, which is also false.
     */
    public static boolean fitsBmp(int codePoint) {
        return (codePoint >>> 16) == 0;
    }

    public boolean isAllowedChar(char ch) {
        return CharUtils.isSurrogate(ch);
    }

    /**
     * For a supplementary code point, adding 0xD7C0 to the top bits also takes off the 0x10000
     * offset. Example: 0x1F600 >>> 10 is 0x7D, plus 0xD7C0 gives 0xD83D.
     */
    public static char highSurrogate(int codePoint) {
        return (char) ((codePoint >>> 10) + 0xD7C0);
    }

    /**
     * Keeps the low ten bits. Example: 0x1F600 & 0x3FF is 0x200, plus 0xDC00 gives 0xDE00, the
     * partner of 0xD83D above.
     */
    public static char lowSurrogate(int codePoint) {
        return (char) ((codePoint & 0x3FF) + 0xDC00);
    }

}
