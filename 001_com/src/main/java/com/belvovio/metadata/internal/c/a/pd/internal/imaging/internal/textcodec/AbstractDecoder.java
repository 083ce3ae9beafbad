/*
 * Drives byte-to-char decoding for its subclasses. decodeCharsFlush checks the arguments and
 * builds a DecodeBuffer over the input, with any bytes held in pending from an earlier
 * non-flushing call placed in front. It then calls the subclass's decodeChunk until the read
 * position reaches the limit. Subclasses move bytePos themselves and pass bad or leftover bytes to
 * replayBytes, decodeRemaining and emitFallback, which send them to the one fallback buffer or
 * back into pending. The decode and decodeFlush methods only count chars: they decode into a
 * throwaway array and then restore pending.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textcodec;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.CharUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.DecoderFallback;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.DecoderFallbackBuffer;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for all byte decoders.
 */
public abstract class AbstractDecoder implements ByteDecoder {
    protected DecoderFallback fallback;
    /**
     * One fallback buffer per decoder, reused by every emitFallback call; it is cleared by reset
     * and after each accepted fallback.
     */
    protected DecoderFallbackBuffer fallbackBuffer;

    /**
     * Holds an incomplete Unicode character if a byte sequence has been partially decoded. This
     * may occur in a encoding with variable length characters.
     */
    protected List<Byte> pending = new ArrayList<Byte>();

    /**
     * fallback must be non-null, since its buffer is created here.
     */
    protected AbstractDecoder(DecoderFallback fallback) {
        this.fallback = fallback;
        this.fallbackBuffer = fallback.createFallbackBuffer();
    }

    /**
     * Clears the fallback buffer and drops held partial bytes; Base64Decoder extends this to clear
     * its own run state as well.
     */
    @Override
    public void reset() {
        fallbackBuffer.reset();
        pending.clear();
    }

    @Override
    public int decode(byte[] bytes, int byteIndex, int byteCount) {
        return decodeFlush(bytes, byteIndex, byteCount, true);
    }

    @Override
    public int decodeFlush(byte[] bytes, int byteIndex, int byteCount, boolean flush) {
        // Snapshot of pending: decoding may join and clear it (prepareBuffer) or add to it
        // (decodeRemaining), and the finally block puts it back, so counting leaves the held bytes
        // as they were.
        List<Byte> saved = new ArrayList<Byte>(pending);
        try {
            // Scratch array sized for pending plus new bytes; e.g. with two pending bytes and
            // byteCount 3, Utf8Decoder allocates getMaxCharCount(5) = 6 chars.
            return decodeChars(bytes, byteIndex, byteCount, new char[getMaxCharCount(byteCount + pending.size())], 0, flush);
        } finally {
            pending.clear();
            pending.addAll(saved);
        }
    }

    @Override
    public int decodeChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        return decodeCharsFlush(bytes, byteIndex, byteCount, chars, charIndex, true);
    }

    @Override
    public int decodeCharsFlush(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex, boolean flush) {
        // A zero byteCount returns before pending bytes are joined, so those bytes remain held for
        // a later call, unless this call flushes.
        checkArguments(bytes, byteIndex, byteCount, chars, charIndex);
        if (byteCount == 0 && (!flush || pending.isEmpty())) {
            return 0;
        }

        // From here the input is read only through the buffer, whose bytes may be a new joined
        // array rather than the caller's.
        DecodeBuffer buffer = prepareBuffer(bytes, byteIndex, byteCount, chars, charIndex, flush);

        // Each decodeChunk call must advance bytePos or this loop does not end; decodeRemaining
        // ends it by jumping to byteLimit.
        while (buffer.bytePos < buffer.byteLimit) {
            decodeChunk(buffer);
        }

        // Counts only the chars written by this call: charIndex 3 and a final charPos of 8 return
        // 5.
        return buffer.charPos - charIndex;
    }

    /**
     * An index equal to the array length is allowed, so an empty range at the end passes;
     * byteCount is checked against the space after byteIndex, e.g. 10 bytes with byteIndex 8 allow
     * byteCount 0 to 2.
     */
    private void checkArguments(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if (chars == null) {
            throw new ArgumentNullException("chars");
        }
        if (byteIndex < 0 || byteIndex > bytes.length) {
            throw new ArgumentOutOfRangeException("byteIndex", "ArgRange_Array");
        }
        if (byteCount < 0 || byteCount > bytes.length - byteIndex) {
            throw new ArgumentOutOfRangeException("byteCount", "ArgRange_Array");
        }
        if (charIndex < 0 || charIndex > chars.length) {
            throw new ArgumentOutOfRangeException("charIndex", "ArgRange_Array");
        }
    }

    /**
     * Must consume at least one byte from buffer.bytePos and write any resulting chars at
     * buffer.charPos.
     */
    protected abstract void decodeChunk(DecodeBuffer buffer);

    protected DecodeBuffer prepareBuffer(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex, boolean flush) {
        if (pending.isEmpty()) {
            // fast path
            return new DecodeBuffer(bytes, byteIndex, byteCount, chars, charIndex, flush);
        } else {
            // this is a little expensive. most encoding only consume extra bytes
            // in rare cases.
            byte[] joined = joinPending(bytes, byteIndex, byteCount);
            // Clears pending after it has been copied into joined, so the held bytes are not put
            // in front twice; reset is virtual, so a subclass override also runs here.
            reset();
            // Positions now index the joined array from 0, not the caller's byteIndex.
            return new DecodeBuffer(joined, 0, joined.length, chars, charIndex, flush);
        }
    }

    private byte[] joinPending(byte[] bytes, int byteIndex, int byteCount) {
        // Pending bytes come first: one held byte 0xE2 plus byteCount 2 from index 5 give a 3-byte
        // array with 0xE2 at index 0.
        byte[] joined = new byte[pending.size() + byteCount];
        System.arraycopy(toByteArray(pending), 0, joined, 0, pending.size());
        System.arraycopy(bytes, byteIndex, joined, pending.size(), byteCount);
        return joined;
    }

    private byte[] toByteArray(List<Byte> list) {
        byte[] bytes = new byte[list.size()];
        int i = 0;
        for (Byte b: list) {
            bytes[i++] = b;
        }
        return bytes;
    }

    protected void decodeRemaining(DecodeBuffer buffer) {
        // emit remaining bytes as fallback characters or add to pending
        int start = buffer.bytePos;
        byte[] bytes = takeRemaining(buffer);
        // A flushing call ends the stream, so the leftover bytes go to the fallback as one group;
        // otherwise they wait in pending for the next call.
        if (buffer.flush) {
            emitFallback(buffer, bytes, start);
        } else {
            for (byte b : bytes) {
                this.pending.add(b);
            }
        }
        buffer.bytePos = buffer.byteLimit;
    }

    /**
     * Sends the n bytes just before bytePos, which the caller has already consumed, to the
     * fallback; bytePos is not moved, so callers first place it right after the bad bytes.
     */
    protected void replayBytes(DecodeBuffer buffer, int n) {
        byte[] bytes = new byte[n];
        System.arraycopy(buffer.bytes, buffer.bytePos - n, bytes, 0, n);
        emitFallback(buffer, bytes, buffer.bytePos - n);
    }

    /**
     * Copies every byte from bytePos to byteLimit and moves bytePos to byteLimit; an empty range
     * gives an empty array.
     */
    protected final byte[] takeRemaining(DecodeBuffer buffer) {
        int count = buffer.byteLimit - buffer.bytePos;
        byte[] bytes = new byte[count];
        System.arraycopy(buffer.bytes, buffer.bytePos, bytes, 0, count);
        buffer.bytePos += count;
        return bytes;
    }

    /**
     * Writes without the capacity check of DecodeBuffer.putChar, so a full chars array fails with
     * ArrayIndexOutOfBoundsException.
     */
    protected void appendChar(DecodeBuffer buffer, char c) {
        buffer.chars[buffer.charPos++] = c;
    }

    /**
     * If the fallback accepts the bytes, all its replacement chars are appended and the buffer is
     * reset for the next use; if it declines, nothing is written and the bytes stay consumed.
     */
    protected void emitFallback(DecodeBuffer buffer, byte[] bytes, int pos) {
        if (fallbackBuffer.fallback(bytes, 0)) {
            while (fallbackBuffer.getRemaining() > 0) {
                appendChar(buffer, fallbackBuffer.getNextChar());
            }
            fallbackBuffer.reset();
        }
    }

    /**
     * True for 0 through 0xFFFF; 0x1F600 >>> 16 is 1, so false, and a negative int is false
     * because its sign bits shift down.
     */
    public static boolean isBmpCodePoint(int c) { return (c >>> 16) == 0; }

    public boolean isSurrogate(char c) { return CharUtils.isSurrogate(c); }

    /**
     * Expects a supplementary code point: for 0x1F600, 0x1F600 >>> 10 is 0x7D and 0xD800 - 0x40 is
     * 0xD7C0, giving 0xD83D.
     */
    public static char highSurrogateOf(int codePoint) {
        return (char) ((codePoint >>> 10) + (0xd800 - (0x10000 >>> 10)));
    }

    /**
     * Keeps the low 10 bits: 0x1F600 & 0x3FF is 0x200, giving 0xDE00.
     */
    public static char lowSurrogateOf(int codePoint) {
        return (char) ((codePoint & 0x3ff) + 0xdc00);
    }
}
