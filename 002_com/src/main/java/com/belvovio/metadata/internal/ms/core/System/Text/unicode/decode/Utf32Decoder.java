/*
 * Decodes four-byte groups into code points in the chosen byte order. BMP values that are not
 * surrogates become one char, supplementary values become a surrogate pair, and surrogates or
 * out-of-range values go to the fallback. A trailing group shorter than four bytes is left to
 * decodeRemaining through UnicodeDecoder.decodeNext.
 */
package com.belvovio.metadata.internal.ms.core.System.Text.unicode.decode;

/**
 * Decodes data in the UTF32 charset.
 */
public class Utf32Decoder extends UnicodeDecoder {

    public Utf32Decoder(boolean bigEndian, com.belvovio.metadata.internal.compat.dotnet.ms.System.Text.EncoderFallback encoding) {
        super(bigEndian, encoding);
    }

    /// <inheritdoc/>
    @Override
    public int getMaxCharCount(int byteCount) {
        if (byteCount < 0) {
            throw new com.belvovio.metadata.internal.compat.dotnet.ms.System.ArgumentOutOfRangeException(
                    "byteCount", "Non-negative number required.");
        }
        // Each full group yields at most two chars, so byteCount / 2 covers them, with two more
        // slots added; 8 bytes give 6.
        return (byteCount / 2) + 2;
    }

    @Override
    protected boolean hasCompleteUnit(DecodeState state) {
        // True when at least four bytes remain, e.g. index 6 with limit 10.
        return state.byteIndex < state.byteLimit - 3;
    }

    @Override
    protected int[] readRawUnits(DecodeState state) {
        int o1 = state.bytes[state.byteIndex++] & 0xff;
        int o2 = state.bytes[state.byteIndex++] & 0xff;
        int o3 = state.bytes[state.byteIndex++] & 0xff;
        int o4 = state.bytes[state.byteIndex++] & 0xff;
        return new int[] {o1, o2, o3, o4};
    }

    @Override
    protected int combineUnits(int[] units) {
        int one = units[0];
        int two = units[1];
        int three = units[2];
        int four = units[3];
        if (bigEndian) {
            // Bytes 00 01 F6 00 in big-endian order, or 00 F6 01 00 in little-endian order, both
            // give 0x1F600.
            return (one << 24) | (two << 16) | (three << 8) | four;
        } else {
            return (four << 24) | (three << 16) | (two << 8) | one;
        }
    }

    @Override
    protected void decodeUnit(DecodeState state, int c) {

        if (isBmp(c)) {
            if (com.belvovio.metadata.internal.compat.dotnet.ms.System.Char.isSurrogate((char)c)) {
                // readRawUnits already moved byteIndex past the group, so the four bytes are
                // re-read at offsets -4 to -1.
                flushFallback(state, new byte[]{
                        state.bytes[state.byteIndex - 4], state.bytes[state.byteIndex - 3],
                        state.bytes[state.byteIndex - 2], state.bytes[state.byteIndex - 1]},
                        state.byteIndex - 4);
            } else {
                appendChar(state, (char)c);
            }
        } else if (Character.isSupplementaryCodePoint(c)) {
            appendChar(state, highSurrogate(c));
            appendChar(state, lowSurrogate(c));
        } else {
            // Reached for values above 0x10FFFF and for negative ints, which arise when the most
            // significant byte is 0x80 or more.
            flushFallback(state, new byte[] {
                    state.bytes[state.byteIndex - 4], state.bytes[state.byteIndex - 3],
                    state.bytes[state.byteIndex - 2], state.bytes[state.byteIndex - 1]},
                    state.byteIndex - 4);
        }
    }
}
