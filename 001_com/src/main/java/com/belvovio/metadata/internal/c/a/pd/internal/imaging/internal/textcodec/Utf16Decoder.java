/*
 * Decodes UTF-16 in either byte order. Each two-byte unit becomes one char, and a high surrogate
 * is written only together with the low surrogate that follows it. Unpaired surrogates go to the
 * fallback. A high surrogate at the end of a non-flushing call is kept in pending so it can pair
 * with the next input. Char counts are computed from lengths alone.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textcodec;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.CharUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.DecoderFallback;

public class Utf16Decoder extends AbstractWideDecoder {

    public Utf16Decoder(boolean bigEndian, DecoderFallback fallback) {
        super(bigEndian, fallback);
    }

    @Override
    public int getMaxCharCount(int byteCount) {
        if (byteCount < 0) {
            throw new ArgumentOutOfRangeException("byteCount", "Non-negative number required.");
        }
        // One char per two bytes, plus one for an odd byte, plus one extra: byteCount 5 gives 2 +
        // 1 + 1 = 4, summed as long then cast.
        return (int) ((byteCount >> 1) + (byteCount & 1) + 1L);
    }

    @Override
    public int decodeFlush(byte[] bytes, int byteIndex, int byteCount, boolean flush) {
        // Counts from lengths only, with no decoding and no argument checks: one pending byte and
        // byteCount 4 make 5 bytes, rounded up to 3.
        int count = pending.size() + byteCount;
        return count % 2 == 0 ? count / 2 : count / 2 + 1;
    }

    @Override
    protected boolean hasUnit(DecodeBuffer buffer) {
        // True when at least two bytes remain before byteLimit.
        return buffer.bytePos < buffer.byteLimit - 1;
    }

    @Override
    protected int[] readUnits(DecodeBuffer buffer) {
        int b0 = 0xff & buffer.bytes[buffer.bytePos++];
        int b1 = 0xff & buffer.bytes[buffer.bytePos++];
        return new int[] {b0, b1};
    }

    @Override
    protected int combineUnits(int[] units) {
        int b0 = units[0];
        int b1 = units[1];
        // Bytes 0x00 0x41 give 0x0041 big-endian and 0x4100 little-endian.
        return (bigEndian) ?
                (char) ((b0 << 8) | b1) :
                (char) ((b1 << 8) | b0);
    }

    @Override
    protected void emitUnit(DecodeBuffer buffer, int c) {
        char unit = (char) c;
        if (CharUtils.isSurrogate(unit)) {
            emitSurrogatePair(buffer, unit);
        } else {
            emitChar(buffer, unit);
        }
    }

    protected void emitChar(DecodeBuffer buffer, char c) { appendChar(buffer, c); }

    /**
     * Called after the high unit's two bytes were read, so start points at them; the next unit is
     * only peeked, and is consumed only when it pairs.
     */
    private void emitSurrogatePair(DecodeBuffer buffer, char highSurrogate) {
        int start = buffer.bytePos - 2;
        byte b0 = buffer.bytes[start];
        byte b1 = buffer.bytes[start + 1];
        byte[] bytes = new byte[] {b0, b1};

        // A lone low surrogate.
        if (!Character.isHighSurrogate(highSurrogate)) {
            emitFallback(buffer, bytes, start);
            return;
        }

        // A high surrogate with no whole unit after it in this input.
        if (!hasUnit(buffer)) {
            emitRawBytes(buffer, bytes, start);
            return;
        }

        char lowSurrogate = combineBytes(
                0xff & buffer.bytes[buffer.bytePos],
                0xff & buffer.bytes[buffer.bytePos + 1]);

        // Only the high unit's bytes go to the fallback; the unpaired next unit is decoded by the
        // following chunk.
        if (!Character.isLowSurrogate(lowSurrogate)) {
            emitFallback(buffer, bytes, start);
            return;
        }

        // Big-endian D8 3D DE 00 ends here with 0xD83D and 0xDE00 written and bytePos past all
        // four bytes.
        buffer.chars[buffer.charPos++] = highSurrogate;
        buffer.chars[buffer.charPos++] = lowSurrogate;
        buffer.bytePos += 2;
    }

    /**
     * When not flushing, the two bytes go into pending; any odd byte after them is added behind
     * them by decodeRemaining in the next chunk, which keeps their order.
     */
    private void emitRawBytes(DecodeBuffer buffer, byte[] bytes, int start) {
        if (buffer.flush) {
            emitFallback(buffer, bytes, start);
        } else {
            pending.add(bytes[0]);
            pending.add(bytes[1]);
        }
    }

    /**
     * Same byte-order rule as combineUnits, used to peek at a unit without moving bytePos.
     */
    private char combineBytes(int b0, int b1) {
        return (bigEndian) ?
                (char) ((b0 << 8) | b1) :
                (char) ((b1 << 8) | b0);
    }
}
