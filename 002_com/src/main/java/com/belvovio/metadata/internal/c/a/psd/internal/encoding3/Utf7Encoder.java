/*
 * Encodes UTF-16 chars as UTF-7: a char in the direct table is written as its ASCII byte, and any
 * other char is written as base64 inside a shift sequence opened by '+' and closed by '-'.
 * bitBuffer and bitCount carry the open shift and the leftover bits across calls, so a
 * non-flushing call can end inside a sequence and the next call continues it. The base class calls
 * flushState after every call, but only a flushing call writes the last partial sextet and the
 * closing '-'.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.encoding3;

import com.belvovio.metadata.internal.external.imaging.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.external.imaging.psd.internal.encoding.EncodingCodec;

public class Utf7Encoder extends AbstractEncoder {

    // Values of bitCount: no shift sequence open / shift sequence just opened.
    private final int CLOSED = -1;
    private final int OPEN = 0;

    private boolean allowExtended;
    private byte[] base64Chars;
    private boolean[] directChars;
    /**
     * Holds UTF-16 bits not yet written; only its low bitCount bits matter, so bits shifted out of
     * the top of the int are never needed.
     */
    public int bitBuffer = 0;
    /**
     * CLOSED, OPEN, or a positive count of pending bits; each char adds 16 bits and sextets are
     * taken while at least 6 remain, so between chars the count is at most 4.
     */
    public int bitCount = CLOSED;

    public Utf7Encoder(boolean allowExtended, EncodingCodec codec) {
        super(codec);
        this.allowExtended = allowExtended;
        initTables();
    }

    @Override
    public void reset() {
        bitBuffer = 0;
        bitCount = CLOSED;
    }

    @Override
    public int encode(char[] chars, int charIndex, int charCount, boolean flush) {
        // Only the returned count is useful because the scratch buffer is thrown away; the shift
        // state is restored afterwards.
        int savedBuffer = bitBuffer;
        int savedCount = bitCount;
        int count = encode(chars, charIndex, charCount, new byte[maxByteCount(charCount)], 0, flush);
        bitBuffer = savedBuffer;
        bitCount = savedCount;
        return count;
    }

    @Override
    protected void flushState(EncodeState state) {
        flushAtEnd(state);
    }

    @Override
    protected void encodeChunk(EncodeState state) {
        char ch = state.chars[state.pos++];
        if (isDirectChar(ch)) {
            emitDirect(state, ch);
        } else {
            encodeShifted(state, ch);
        }
    }

    private boolean isDirectChar(char ch) {
        // The < 128 test comes first so that the table lookup stays in range.
        return ch < 128 && directChars[ch];
    }

    private void emitDirect(EncodeState state, char ch) {
        // Leaving base64 for a direct char writes any partial sextet and then '-'.
        if (bitCount >= OPEN) {
            closeShift(state);
        }
        state.writeByte((byte) ch);
    }

    private void encodeShifted(EncodeState state, char ch) {
        // A literal '+' outside a shift is written as +- with no base64 bits.
        if (bitCount < OPEN && ch == '+') {
            emitShiftOpen(state);
            emitShiftClose(state);
            return;
        }

        if (bitCount < OPEN) {
            emitShiftOpen(state);
        }

        // Example: '£' (0xA3) from closed writes '+', and bitCount goes from 0 to 16; sextets at
        // shifts 10 and 4 give 'A' and 'K', leaving 4 bits; closing writes (0xA3 << 2) & 63 = 12,
        // which is 'M', then '-', giving +AKM-.
        bitBuffer = (bitBuffer << 16) | ch;
        bitCount += 16;

        while (bitCount >= 6) {
            bitCount -= 6;
            emitSextet(state);
        }
    }

    private void emitSextet(EncodeState state) {
        state.writeByte(base64Chars[(bitBuffer >> bitCount) & 63]);
    }

    private void emitFinalSextet(EncodeState state) {
        // Pads the leftover bits with zeros on the right to make one full sextet.
        state.writeByte(base64Chars[(bitBuffer << (6 - bitCount)) & 63]);
        bitCount = 0;
    }

    private void emitShiftOpen(EncodeState state) {
        state.writeByte((byte) '+');
        bitCount = OPEN;
    }

    private void emitShiftClose(EncodeState state) {
        state.writeByte((byte) '-');
        bitCount = CLOSED;
    }

    private void closeShift(EncodeState state) {
        if (bitCount > 0) {
            emitFinalSextet(state);
        }
        emitShiftClose(state);
    }

    private void flushAtEnd(EncodeState state) {
        // A non-flushing call leaves the shift open so that the next call keeps writing base64; a
        // flushing call closes it and clears the buffer.
        if (bitCount >= OPEN && state.flush) {
            closeShift(state);
            bitBuffer = 0;
        }
    }

    @Override
    public int maxByteCount(int charCount) {
        if (charCount < 0) {
            throw new ArgumentException("charCount", "Non-negative number required.");
        }
        // A shifted char adds 16 bits to at most 4 leftover ones, so it yields at most 3 sextets;
        // an opening '+' with 2 sextets, or a direct char after base64, is also at most 3 bytes.
        // The extra 2 cover the final sextet and the closing '-'.
        return charCount * 3 + 2;
    }

    private void initTables() {
        base64Chars = new byte[64];
        for (int i = 0; i < 64; i++) {
            base64Chars[i] = (byte) "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".charAt(i);
        }

        directChars = new boolean[128];
        // Marks the ASCII chars that are always written directly; all of them are below 128,
        // matching the range check in isDirectChar.
        int length = "\t\n\r '(),-./0123456789:?ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".length();
        for (int i = 0; i < length; i++) {
            directChars["\t\n\r '(),-./0123456789:?ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".charAt(i)] = true;
        }

        // The extended set adds punctuation that would otherwise be base64-encoded.
        if (allowExtended) {
            length = "!\"#$%&*;<=>@[]^_`{|}".length();
            for (int i = 0; i < length; i++) {
                directChars["!\"#$%&*;<=>@[]^_`{|}".charAt(i)] = true;
            }
        }
    }

}
