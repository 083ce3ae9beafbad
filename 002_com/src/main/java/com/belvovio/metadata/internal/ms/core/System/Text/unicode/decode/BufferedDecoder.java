/*
 * Base for byte-to-char decoders: decodeChars validates arguments, builds a DecodeState and calls
 * the subclass's decodeNext until the state's byteIndex reaches byteLimit, so each decodeNext call
 * must advance byteIndex. When a call does not flush, bytes of an incomplete sequence are kept in
 * pendingBytes, and createState puts them in front of the next call's input. When a call flushes,
 * those bytes go to the fallback buffer instead. getCharCount runs a real decode into a scratch
 * array and then restores pendingBytes, so counting does not change what the next decode sees.
 */
package com.belvovio.metadata.internal.ms.core.System.Text.unicode.decode;

import java.util.ArrayList;
import java.util.List;

/**
 * Common abstract implementations and shared utilities.
 */
public abstract class BufferedDecoder implements ByteDecoder {

    /**
     * Only the constructor uses this, to create the fallback buffer, so a null value fails there.
     */
    protected com.belvovio.metadata.internal.compat.dotnet.ms.System.Text.EncoderFallback encoding;
    protected com.belvovio.metadata.internal.compat.dotnet.ms.System.Text.FallbackBuffer fallbackBuffer;
    /**
     * Bytes of an unfinished sequence left by a non-flushing call; createState puts them before
     * the next input and then clears them through reset.
     */
    protected List<Byte> pendingBytes = new ArrayList<Byte>();

    protected BufferedDecoder(com.belvovio.metadata.internal.compat.dotnet.ms.System.Text.EncoderFallback encoding) {
        this.encoding = encoding;
        this.fallbackBuffer = encoding.createFallbackBuffer();
    }

    /// <inheritdoc/>
    @Override
    public void reset() {
        // Clears both the fallback's leftover output and any pending bytes; createState also calls
        // this after merging pending bytes, which runs any subclass override too.
        fallbackBuffer.reset();
        pendingBytes.clear();
    }

    /// <inheritdoc/>
    @Override
    public int getCharCount(byte[] bytes, int byteIndex, int byteCount) {
        // Counting without a flag flushes, so a trailing partial sequence is counted as fallback
        // output rather than held.
        return getCharCount(bytes, byteIndex, byteCount, true);
    }

    /// <inheritdoc/>
    @Override
    public int getCharCount(byte[] bytes, int byteIndex, int byteCount, boolean flush) {
        // Allocate upper-bounded character buffer
        List<Byte> savedPending = new ArrayList<Byte>(pendingBytes);
        // The scratch array is sized by the subclass bound over new plus pending bytes; for a
        // bound of n + 1, three new bytes and one pending byte give five slots.
        try {
            return decodeChars(bytes, byteIndex, byteCount,
                    new char[getMaxCharCount(byteCount + pendingBytes.size())], 0, flush);
        } finally {
            // Restored in finally because the decode clears merged pending bytes, or adds new ones
            // when not flushing, and counting must leave them as they were even if the decode
            // throws.
            pendingBytes.clear();
            pendingBytes.addAll(savedPending);
        }
    }

    /// <inheritdoc/>
    public int decodeChars(byte[] bytes, int byteIndex, int byteCount,
                                         char[] chars, int charIndex) {
        // Without a flag this flushes, so trailing bytes go to the fallback instead of waiting for
        // another call.
        return decodeChars(bytes, byteIndex, byteCount, chars, charIndex, true);
    }

    /// <inheritdoc/>
    @Override
    public int decodeChars(byte[] bytes, int byteIndex, int byteCount,
                               char[] chars, int charIndex, boolean flush) {
        // Validate arguments and return 0 for an empty buffer
        checkArguments(bytes, byteIndex, byteCount, chars, charIndex);
        // Returning early leaves any pending bytes untouched; a flushing call still decodes them.
        if (byteCount == 0 && (!flush || pendingBytes.isEmpty())) {
            return 0;
        }

        // Create state and consume bytes
        DecodeState state = createState(bytes, byteIndex, byteCount,
                chars, charIndex, flush);
        // The count returned is how far charIndex moved, e.g. from 4 to 9 gives 5.
        while (state.byteIndex < state.byteLimit) {
            decodeNext(state);
        }

        // Done; return the number of characters produced
        return state.charIndex - charIndex;
    }

    private void checkArguments(byte[] bytes, int byteIndex, int byteCount,
                                char[] chars, int charIndex) {
        if (bytes == null) {
            throw new com.belvovio.metadata.internal.compat.dotnet.ms.System.ArgumentNullException("bytes");
        }
        if (chars == null) {
            throw new com.belvovio.metadata.internal.compat.dotnet.ms.System.ArgumentNullException("chars");
        }
        // byteIndex may equal the array length, which allows an empty range at the end.
        if (byteIndex < 0 || byteIndex > bytes.length) {
            throw new com.belvovio.metadata.internal.compat.dotnet.ms.System.ArgumentOutOfRangeException("byteIndex", "ArgRange_Array");
        }
        // Written as bytes.length - byteIndex, which is never negative here, so a large byteCount
        // cannot overflow a sum.
        if (byteCount < 0 || byteCount > bytes.length - byteIndex) {
            throw new com.belvovio.metadata.internal.compat.dotnet.ms.System.ArgumentOutOfRangeException("byteCount", "ArgRange_Array");
        }
        if (charIndex < 0 || charIndex > chars.length) {
            throw new com.belvovio.metadata.internal.compat.dotnet.ms.System.ArgumentOutOfRangeException("charIndex", "ArgRange_Array");
        }
    }

    protected abstract void decodeNext(DecodeState state);

    protected DecodeState createState(byte[] bytes, int byteIndex,
                                      int byteCount, char[] chars, int charIndex, boolean flush) {

        if (pendingBytes.isEmpty()) {

            return new DecodeState(
                    bytes, byteIndex, byteCount, chars, charIndex, flush);
        } else {

            // Combine the pending bytes with the new buffer
            byte[] combined = concatPending(bytes, byteIndex, byteCount);

            // The pending bytes are now part of the combined buffer
            reset();

            // The combined array starts with the pending bytes; one pending byte plus three new
            // ones from index 5 gives a range of 0 to 4 over a four-byte array.
            return new DecodeState(
                    combined, 0, combined.length, chars, charIndex, flush);
        }
    }

    private byte[] concatPending(byte[] bytes, int byteIndex, int byteCount) {
        byte[] combined = new byte[pendingBytes.size() + byteCount];

        System.arraycopy(toByteArray(pendingBytes), 0, combined, 0, pendingBytes.size());
        System.arraycopy(bytes, byteIndex, combined, pendingBytes.size(), byteCount);

        return combined;
    }

    private byte[] toByteArray(List<Byte> bytes) {
        byte[] array = new byte[bytes.size()];
        int i = 0;
        for (Byte b : bytes) {
            array[i++] = b;
        }

        return array;
    }

    /**
     * Handles decoding the final bytes (not enough for a full character). If not flushing,
     * the bytes are stored to be combined with the next buffer. Otherwise, the bytes are
     * treated as invalid and passed to the fallback.
     */
    protected void decodeRemaining(DecodeState state) {
        // Saved before takeBytes moves byteIndex to the limit.
        int tempIndex = state.byteIndex;
        byte[] bytes = takeBytes(state);
        if (state.flush) {
            flushFallback(state, bytes, tempIndex);
        } else {
            for (byte b : bytes) {
                pendingBytes.add(b);
            }
        }
        state.byteIndex = state.byteLimit;
    }

    protected void flushTail(DecodeState state, int total) {
        byte[] bytes = new byte[total];
        // Re-reads the total bytes just before byteIndex, e.g. byteIndex 7 and total 2 copy
        // indexes 5 and 6, for callers that already stepped past a bad sequence.
        System.arraycopy(state.bytes, state.byteIndex - total, bytes, 0, total);
        flushFallback(state, bytes, state.byteIndex - total);
    }

    protected final byte[] takeBytes(DecodeState state) {

        int length = state.byteLimit - state.byteIndex;
        byte[] bytes = new byte[length];

        System.arraycopy(state.bytes, state.byteIndex, bytes, 0, length);
        state.byteIndex += length;

        return bytes;
    }

    /**
     * Writes without the bounds check of DecodeState.writeChar, so a full array raises
     * ArrayIndexOutOfBoundsException.
     */
    protected void appendChar(DecodeState state, char c) {
        state.chars[state.charIndex++] = c;
    }

    protected void flushFallback(DecodeState state, byte[] bytes, int index) {

        // Attempt to decode using the fallback buffer.
        if (fallbackBuffer.fallback(bytes, 0)) {
            // When the fallback accepts the bytes, its replacement chars are drained into the
            // output and the buffer is reset for the next use; when it declines, nothing is
            // written.
            while (fallbackBuffer.getRemaining() > 0) {
                appendChar(state, fallbackBuffer.getNextChar());
            }
            fallbackBuffer.reset();
        }
    }

    public static boolean isBmp(int c) {
        // The unsigned shift makes negative ints non-BMP; 0xFFFF passes and 0x10000 does not.
        return c >>> 16 == 0;
    }

    public boolean isValidChar(char c) {
        return com.belvovio.metadata.internal.compat.dotnet.ms.System.Char.isSurrogate(c);
    }

    public static char highSurrogate(int codePoint) {
        // For 0x1F600, the shift gives 0x7D, and adding 0xD800 - 0x40 gives 0xD83D.
        return (char) ((codePoint >>> 10)
                + (Character.MIN_HIGH_SURROGATE - (Character.MIN_SUPPLEMENTARY_CODE_POINT >>> 10)));
    }

    public static char lowSurrogate(int codePoint) {
        // Keeps the low ten bits, e.g. 0x1F600 gives 0x200 + 0xDC00 = 0xDE00.
        return (char) ((codePoint & 0x3ff) + Character.MIN_LOW_SURROGATE);
    }
}
