/*
 * Drives byte-to-char decoding for subclasses. decodeIntoFlush checks the arguments and builds a
 * DecodeState through createState. It then calls decodeChunk until the state's index reaches its
 * end, and returns how many chars were written. On a non-flushing call, emitChunk keeps bytes a
 * subclass cannot finish in pending, and the next call's createState prepends them to its input;
 * on a flushing call those bytes go to the fallback buffer. decodeFlush runs the same path into a
 * scratch array only to count chars, then puts pending back as it was.
 */
package com.belvovio.metadata.internal.c.a.i.internal.decoding;

import com.belvovio.metadata.internal.common.runtime.system.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.common.runtime.system.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.common.runtime.system.internal.lang.CharUtils;
import com.belvovio.metadata.internal.common.runtime.system.internal.text.DecoderFallback;
import com.belvovio.metadata.internal.common.runtime.system.internal.text.DecoderFallbackBuffer;

import java.util.ArrayList;
import java.util.List;

public abstract class BufferedDecoder implements Decoder {
    protected DecoderFallback decoderFactory;
    /**
     * Made once by the constructor and reused; fallbackBytes resets it after each use so the next
     * fallback starts empty.
     */
    protected DecoderFallbackBuffer fallbackDecoder;

    protected BufferedDecoder(DecoderFallback fallback) {
        decoderFactory = fallback;
        fallbackDecoder = fallback.createFallbackBuffer();
    }

    /**
     * Must move state.index forward on every call, or the loop in decodeIntoFlush never ends; it
     * writes through writeChar and hands bytes it cannot decode to emitChunk or rewind.
     */
    protected abstract void decodeChunk(DecodeState state);

    @Override
    public void reset() {
        // Clears the fallback buffer and the held bytes together; createState relies on this after
        // merging, so held bytes are not prepended a second time.
        fallbackDecoder.reset();
        pending.clear();
    }

    @Override
    public int decode(byte[] bytes, int index, int count) {
        return decodeFlush(bytes, index, count, true);
    }

    @Override
    public int decodeFlush(byte[] bytes, int index, int count, boolean flush) {
        // Counting must not consume held bytes, so they are copied here and restored in the
        // finally block even if decoding throws; the scratch array is sized for new and held bytes
        // together.
        List<Byte> saved = new ArrayList<Byte>(pending);
        try {
            return decodeIntoFlush(bytes, index, count, new char[maxCharCount(count + pending.size())], 0, flush);
        } finally {
            pending.clear();
            pending.addAll(saved);
        }
    }

    public int decodeInto(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        return decodeIntoFlush(bytes, byteIndex, byteCount, chars, charIndex, true);
    }

    @Override
    public int decodeIntoFlush(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex, boolean flush) {
        checkArgs(bytes, byteIndex, byteCount, chars, charIndex);

        // Empty input returns before createState, unless a flushing call has bytes pending.
        if (byteCount == 0 && (!flush || pending.isEmpty())) {
            return 0;
        }

        DecodeState state = createState(bytes, byteIndex, byteCount, chars, charIndex, flush);
        while (state.index < state.end) {
            decodeChunk(state);
        }

        // state.charIndex started at charIndex, so the difference is the number of chars this call
        // wrote.
        return state.charIndex - charIndex;
    }

    private void checkArgs(byte[] bytes, int index, int count, char[] chars, int charIndex) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if (chars == null) {
            throw new ArgumentNullException("chars");
        }
        if (index < 0 || index > bytes.length) {
            throw new ArgumentException2("byteIndex", "ArgRange_Array");
        }
        // Written as a subtraction so index + count cannot overflow: with a 5-byte array, index 5
        // and count 0 pass, while index 3 and count 3 fail because 3 > 2.
        if (count < 0 || count > bytes.length - index) {
            throw new ArgumentException2("byteCount", "ArgRange_Array");
        }
        if (charIndex < 0 || charIndex > chars.length) {
            throw new ArgumentException2("charIndex", "ArgRange_Array");
        }
    }

    protected DecodeState createState(byte[] bytes, int index, int count, char[] chars, int charIndex, boolean flush) {
        if (pending.isEmpty()) {
            return new DecodeState(bytes, index, count, chars, charIndex, flush);
        }

        byte[] mergedBytes = prependPending(bytes, index, count);
        // From here on, indices in the state count from the start of the merged array, so a
        // fallback position refers to merged bytes, not to the caller's array.
        reset();

        return new DecodeState(mergedBytes, 0, mergedBytes.length, chars, charIndex, flush);
    }

    private byte[] prependPending(byte[] bytes, int index, int count) {
        // Held bytes come first: 2 held bytes and a count of 3 give a 5-byte array whose first two
        // bytes are the held ones.
        byte[] merged = new byte[pending.size() + count];
        System.arraycopy(toByteArray(pending), 0, merged, 0, pending.size());
        System.arraycopy(bytes, index, merged, pending.size(), count);
        return merged;
    }

    private byte[] toByteArray(List<Byte> bytes) {
        byte[] result = new byte[bytes.size()];
        int index = 0;
        for (byte b : bytes) {
            result[index++] = b;
        }
        return result;
    }

    protected void emitChunk(DecodeState state) {
        int chunkStart = state.index;
        // Takes every byte left, from state.index to state.end, so a call to emitChunk always ends
        // the decode loop.
        byte[] chunkBytes = takeBytes(state);

        // A flushing call has nothing to follow, so leftover bytes go to the fallback; otherwise
        // they wait in pending for the next call's createState.
        if (state.flush) {
            fallbackBytes(state, chunkBytes, chunkStart);
        } else {
            for (byte b : chunkBytes) {
                pending.add(b);
            }
        }
        state.index = state.end;
    }

    protected final byte[] takeBytes(DecodeState state) {
        int count = state.end - state.index;
        byte[] result = new byte[count];
        System.arraycopy(state.bytes, state.index, result, 0, count);
        state.index += count;
        return result;
    }

    protected void writeChar(DecodeState state, char ch) {
        state.chars[state.charIndex++] = ch;
    }

    protected void fallbackBytes(DecodeState state, byte[] bytes, int index) {
        // When fallback returns false, nothing is written for these bytes and the buffer is left
        // as it is.
        if (fallbackDecoder.fallback(bytes, 0)) {
            while (fallbackDecoder.getRemaining() > 0) {
                writeChar(state, fallbackDecoder.getNextChar());
            }

            fallbackDecoder.reset();
        }
    }

    /**
     * Sends the count bytes just before state.index to the fallback without moving state.index;
     * count must not exceed state.index, or the copy starts before the array.
     */
    protected void rewind(DecodeState state, int count) {
        byte[] bytes = new byte[count];
        System.arraycopy(state.bytes, state.index - count, bytes, 0, count);
        fallbackBytes(state, bytes, state.index - count);
    }

    public static boolean isBmp(final int utf32) {
        // True for 0 through 0xFFFF; 0x10000 and every negative value have a bit above bit 15 set
        // and give false.
        return utf32 >>> 16 == 0;
    }

    public boolean isSafeChar(final char ch) {
        return CharUtils.isSurrogate(ch);
    }

    /**
     * For 0x1F600, 0x1F600 >>> 10 is 0x7D and 0xD800 - (0x10000 >>> 10) is 0xD7C0, so the result
     * is 0xD83D.
     */
    public static char highSurrogate(final int utf32) {
        // correctness of the computations depends upon utf32
        // being of the range 0x10000 .. 0x10FFFF and this is not
        // verified as this is an internal method
        return (char) ((utf32 >>> 10) + (Character.MIN_HIGH_SURROGATE - (Character.MIN_SUPPLEMENTARY_CODE_POINT >>> 10)));
    }

    /**
     * Keeps the low 10 bits and sets the low-surrogate base: for 0x1F600, 0x1F600 & 0x3FF is
     * 0x200, giving 0xDE00, which pairs with 0xD83D from highSurrogate.
     */
    public static char lowSurrogate(final int utf32) {
        // correctness of the computations depends upon utf32
        // being of the range 0x10000 .. 0x10FFFF and this is not
        // verified as this is an internal method
        return (char) (utf32 & (1 << 10) - 1 | Character.MIN_LOW_SURROGATE);
    }

    /**
     * Bytes carried between calls: emitChunk adds the leftovers of a non-flushing call, and reset
     * empties it after createState has prepended them.
     */
    protected List<Byte> pending = new ArrayList<Byte>();
}

// end BufferedDecoder
