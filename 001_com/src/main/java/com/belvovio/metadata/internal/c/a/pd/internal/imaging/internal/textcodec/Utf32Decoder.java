/*
 * Decodes UTF-32 in either byte order, four bytes per code point. Values up to 0xFFFF become one
 * char, and values from 0x10000 to 0x10FFFF become a surrogate pair. Surrogate values and values
 * out of range send their four bytes to the fallback. Fewer than four trailing bytes are held or
 * flushed by the shared wide-decoder logic.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textcodec;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.CharUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.DecoderFallback;

public class Utf32Decoder extends AbstractWideDecoder {
    public Utf32Decoder(boolean bigEndian, DecoderFallback fallback) {
        super(bigEndian, fallback);
    }

    @Override
    public int getMaxCharCount(int byteCount) {
        if (byteCount < 0) {
            throw new ArgumentOutOfRangeException("byteCount", "Non-negative number required.");
        }
        // byteCount 8 gives 6.
        return byteCount / 2 + 2;
    }

    @Override
    protected boolean hasUnit(DecodeBuffer buffer) {
        // True when at least four bytes remain.
        return buffer.bytePos < buffer.byteLimit - 3;
    }

    @Override
    protected int[] readUnits(DecodeBuffer buffer) {
        int b0 = 0xff & buffer.bytes[buffer.bytePos++];
        int b1 = 0xff & buffer.bytes[buffer.bytePos++];
        int b2 = 0xff & buffer.bytes[buffer.bytePos++];
        int b3 = 0xff & buffer.bytes[buffer.bytePos++];
        return new int[] {b0, b1, b2, b3};
    }

    @Override
    protected int combineUnits(int[] units) {
        int b0 = units[0];
        int b1 = units[1];
        int b2 = units[2];
        int b3 = units[3];
        // Little-endian 00 F6 01 00 gives 0x0001F600; a big-endian lead byte of 0x80 or more gives
        // a negative int, which reaches the last branch of emitUnit.
        return (bigEndian) ?
                ((b0 << 24) | (b1 << 16) | (b2 << 8) | b3) :
                ((b3 << 24) | (b2 << 16) | (b1 << 8) | b0);
    }

    @Override
    protected void emitUnit(DecodeBuffer buffer, int c) {
        if (isBmpCodePoint(c)) {
            // A code point from 0xD800 to 0xDFFF is not a character, so its four bytes go to the
            // fallback.
            if (CharUtils.isSurrogate((char) c)) {
                byte[] bytes = new byte[] {
                        buffer.bytes[buffer.bytePos - 4],
                        buffer.bytes[buffer.bytePos - 3],
                        buffer.bytes[buffer.bytePos - 2],
                        buffer.bytes[buffer.bytePos - 1]
                };
                emitFallback(buffer, bytes, buffer.bytePos - 4);
            } else {
                appendChar(buffer, (char) c);
            }
        } else if (Character.isSupplementaryCodePoint(c)) {
            // 0x10000 to 0x10FFFF: 0x1F600 becomes 0xD83D, 0xDE00.
            appendChar(buffer, highSurrogateOf(c));
            appendChar(buffer, lowSurrogateOf(c));
        } else {
            // Above 0x10FFFF or negative.
            byte[] bytes = new byte[] {
                    buffer.bytes[buffer.bytePos - 4],
                    buffer.bytes[buffer.bytePos - 3],
                    buffer.bytes[buffer.bytePos - 2],
                    buffer.bytes[buffer.bytePos - 1]
            };
            emitFallback(buffer, bytes, buffer.bytePos - 4);
        }
    }
}
