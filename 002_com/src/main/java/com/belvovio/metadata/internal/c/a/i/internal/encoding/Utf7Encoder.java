/*
 * Encodes chars as UTF-7. Chars marked in the direct table are written as single bytes. All
 * others, surrogates included, are packed 16 bits at a time into base64 digits between '+' and
 * '-'. bitBuffer and bitCount carry an open shift sequence across calls, so a non-flushing call
 * can end in the middle of one; finish closes it only when flushing. encodeFlush counts bytes and
 * then restores both fields.
 */
package com.belvovio.metadata.internal.c.a.i.internal.encoding;

import com.belvovio.metadata.internal.common.runtime.system.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.common.runtime.system.internal.text.EncoderFallback;

public class Utf7Encoder extends BufferedEncoder {
    
    public Utf7Encoder(boolean extended, EncoderFallback fallback) {
        super(fallback);
        extendedChars = extended;
        initTables();
    }

    @Override
    public void reset() {
        bitBuffer = 0;
        bitCount = unsetBitCount;
    }

    @Override
    public int encodeFlush(char[] chars, int charIndex, int charCount, boolean flush) {
        // The output array is sized by this class's maxByteCount; the shift state is restored
        // afterwards.
        int savedBuffer = bitBuffer;
        int savedCount = bitCount;
        int count = encodeIntoFlush(chars, charIndex, charCount, new byte[maxByteCount(charCount)], 0, flush);
        bitBuffer = savedBuffer;
        bitCount = savedCount;
        return count;
    }

    @Override
    protected void encodeChunk(EncodeState state) {
        char ch = state.chars[state.index++];
        if (isDirectChar(ch)) {
            writeDirect(state, ch);
            return;
        }
        writeShifted(state, ch);
    }

    @Override
    protected void finish(EncodeState state) {
        flushShift(state);
    }

    private boolean isDirectChar(char ch) {
        return ch < 128 && directChars[ch];
    }

    private void writeDirect(EncodeState s, char ch) {
        if (bitCount >= zeroBitCount)closeShift(s);
        s.writeByte((byte) ch);
    }

    private  void writeShifted(EncodeState s, char ch) {
        // Outside a shift, '+' is written as "+-" and no shift is left open; inside a shift it is
        // packed as base64 like any other char.
        if (bitCount < zeroBitCount && ch == '+') {
            writeShiftOpen(s);
            writeShiftClose(s);
            return;
        }
        if (bitCount < zeroBitCount)writeShiftOpen(s);
        // Only the low bitCount bits are read, and bitCount is at most 5 before and 21 after the
        // push, so bits shifted out of the top are never needed. For 'é' (0xE9) in a new shift,
        // the digits 'A' and 'O' are written and 4 bits stay, which closeShift later writes as
        // 'k', giving "+AOk-".
        bitBuffer = bitBuffer << 16 | ch;
        bitCount += 16;
        while (bitCount >= 6) {
            bitCount -= 6;
            emitBase64Digit(s);
        }
    }

    private void emitBase64Digit(EncodeState s) {
        s.writeByte(base64Digits[(bitBuffer >> bitCount) & 0x3f]);
    }

    private void emitRemainingBits(EncodeState s) {
        // Pads the leftover bits with zeros on the right to fill one digit: 4 bits 0x9 become
        // 0x24, the digit 'k'.
        s.writeByte(base64Digits[bitBuffer << (6 - bitCount) & 0x3f]);
        bitCount = zeroBitCount;
    }

    private void writeShiftOpen(EncodeState s) {
        s.writeByte((byte) '+');
        bitCount = zeroBitCount;
    }

    private void writeShiftClose(EncodeState s) {
        s.writeByte((byte) '-');
        bitCount = unsetBitCount;
    }

    private void closeShift(EncodeState s) {
        if (bitCount > zeroBitCount)
            emitRemainingBits(s);

        writeShiftClose(s);
    }

    private void flushShift(EncodeState s) {
        // On a non-flushing call an open shift stays open, so the next call continues it.
        if (bitCount >= zeroBitCount && s.flush) {
            closeShift(s);
            bitBuffer = 0;
        }
    }

    @Override
    public int maxByteCount(int charCount) {
        if (charCount < 0) {
            throw new ArgumentException2("charCount", "Non-negative number required.");
        }
        // Three bytes per char plus two; for one char this gives 5, the length of "+AOk-".
        return charCount * 3 + 2;
    }

    private boolean extendedChars;
    private byte[] base64Digits;
    private boolean[] directChars;
    // a negative bit count means no base64 shift sequence is open
    private final int unsetBitCount = -1;
    /**
     * Zero or more means a shift is open, and the value is the number of bits in bitBuffer not yet
     * written.
     */
    private final int zeroBitCount = 0; 
    public int bitBuffer = 0;
    public int bitCount = unsetBitCount;
    private void initTables() {
        base64Digits = new byte[64];
        for (int i = 0; i < 64; ++i) {
            base64Digits[i] = (byte) "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".charAt(i);
        }

        directChars = new boolean[128];
        for (int i = 0, l = base7_0.length(); i < l; ++i) {
            directChars[base7_0.charAt(i)] = true;
        }
        // When extended, the punctuation in base7_1 is also written directly instead of in base64.
        if (extendedChars) {
            for (int i = 0, l = base7_1.length(); i < l; ++i) {
                directChars[base7_1.charAt(i)] = true;
            }
        }
    }

    private static final String base7_0 = "\t\n\r '(),-./0123456789:?ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    private static final String base7_1 = "!\"#$%&*;<=>@[]^_`{|}";
}

// end Utf7Encoder
