/*
 * Encodes chars as bytes where allowed ASCII characters are copied through and every other char
 * goes inside a run that opens with '+', carries its 16-bit code units as base64 sextets, and
 * closes with '-'. The open run lives in bitBuffer and bitCount, which persist across calls, so a
 * non-flushing call can end mid-run and the next call continues it. finish closes the run only
 * when flushing.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encoding;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.EncoderFallback;

public class Base64Encoder extends AbstractEncoder {

    public static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    private static final String ALLOWED_CHARS = "\t\n\r '(),-./0123456789:?ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    private static final String OPTIONAL_CHARS = "!\"#$%&*;<=>@[]^_`{|}";
    private byte[] encodeTable;
    private boolean[] allowedTable;
    private boolean allowExtraChars;

    public Base64Encoder(boolean allowExtraChars, EncoderFallback fallback) {
        super(fallback);
        this.allowExtraChars = allowExtraChars;
        initTables();

    }

    @Override
    public void reset() {
        bitBuffer = 0;
        bitCount = NO_BITS;
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, boolean flush) {
        int maxNeeded = getMaxByteCount(charCount);
        byte[] buffer = new byte[maxNeeded];
        // The run state is restored afterwards, so counting does not affect a later encode.
        int savedBuffer = bitBuffer;
        int savedCount = bitCount;
        int count = getBytes(chars, charIndex, charCount, buffer, 0, flush);
        bitBuffer = savedBuffer;
        bitCount = savedCount;
        return count;
    }

    @Override
    protected void finish(EncodingState state) {
        flushIfNeeded(state);
    }

    @Override
    protected void encodeNext(EncodingState state) {
        char c = state.chars[state.charIndex++];
        if (isDirectChar(c))
            writeDirectChar(state, c);
        else
            encodeBase64Char(state, c);
    }

    private boolean isDirectChar(char c) {
        // The c < 128 check keeps the lookup inside the 128-entry table; any char above that is
        // encoded.
        return c < 128 && allowedTable[c];
    }

    private void writeDirectChar(EncodingState state, char c) {
        // A direct char ends an open run: pending bits go out padded and a '-' follows.
        if (bitCount >= 0)
            closeEncodedRun(state);
        state.writeByte((byte) c);
    }


    private void encodeBase64Char(EncodingState state, char c) {
        // a lone '+' outside an encoded run is written as "+-"
        if (bitCount < 0 && c == '+') {
            startEncodedRun(state);
            endEncodedRun(state);
            return;
        }
        if (bitCount < 0)
            startEncodedRun(state);
        // Only the low bitCount bits are pending and older bits above them are never read, since
        // each read masks six bits. From a fresh run the first char makes 16 bits: two sextets go
        // out and 4 wait. The second makes 20: three go out and 2 wait. The third makes 18 and
        // three go out, so 3 chars give 8 sextets with none left.
        bitBuffer = bitBuffer << 16 | c;
        bitCount += 16;
        while (bitCount >= 6) {
            bitCount -= 6;
            emitSextet(state);
        }
    }

    private void emitSextet(EncodingState state) {
        state.writeByte(encodeTable[bitBuffer >> bitCount & 0x3F]);
    }

    private void flushRemainingBits(EncodingState state) {
        // Pads the leftover bits with zeros on the right: with 4 bits left, the shift by 2 puts
        // them at the top of the masked sextet.
        state.writeByte(encodeTable[bitBuffer << 6 - bitCount & 0x3F]);
        bitCount = 0;
    }

    private void startEncodedRun(EncodingState state) {
        state.writeByte((byte) '+');
        // Zero marks a run that is open with no pending bits.
        bitCount = ZERO_VALUE;
    }

    private void endEncodedRun(EncodingState state) {
        state.writeByte((byte) '-');
        bitCount = NO_BITS;
    }

    private void closeEncodedRun(EncodingState state) {
        // With no pending bits no pad sextet is written, only the '-'.
        if (bitCount > ZERO_VALUE) {
            flushRemainingBits(state);
        }
        endEncodedRun(state);
    }

    private void flushIfNeeded(EncodingState state) {
        if (bitCount >= 0 && state.flush) {
            closeEncodedRun(state);
            bitBuffer = 0;
        }
    }

    private final int NO_BITS = -1;

    private final int ZERO_VALUE = 0;

    public int bitBuffer = 0;

    // -1 while outside an encoded run
    public int bitCount = NO_BITS;

    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0)
            throw new ArgumentOutOfRangeException("charCount", "Non-negative number required.");
        // Worst case for one encoded char: '+', three sextets and '-' make 5 bytes, which is 1 * 3
        // + 2.
        return charCount * 3 + 2;
    }

    private void initTables() {
        encodeTable = new byte[64];
        for (int i = 0; i < 64; i++)
            encodeTable[i] = (byte) ALPHABET.charAt(i);
        allowedTable = new boolean[128];
        int length = ALLOWED_CHARS.length();
        for (int i = 0; i < length; i++)
            allowedTable[ALLOWED_CHARS.charAt(i)] = true;
        // Optional punctuation is copied directly only when allowExtraChars is set; otherwise it
        // is encoded inside runs.
        if (allowExtraChars) {
            length = OPTIONAL_CHARS.length();
            for (int i = 0; i < length; i++)
                allowedTable[OPTIONAL_CHARS.charAt(i)] = true;
        }
    }
}
