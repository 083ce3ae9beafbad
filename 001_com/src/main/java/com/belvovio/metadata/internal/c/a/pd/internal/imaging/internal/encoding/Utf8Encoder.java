/*
 * Encodes chars as UTF-8. encodeNext writes one, two or three bytes by range and hands surrogates
 * to the inherited pair handling, which writes a valid pair as four bytes and passes lone
 * surrogates to the fallback. The counting getBytes walks the same ranges with its own CharCursor
 * instead of writing, so it must stay in step with the write path. Both paths use the shared
 * fallback buffer and reset it after draining.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encoding;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.CharUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.EncoderFallback;

import java.util.ArrayList;
import java.util.List;

public class Utf8Encoder extends SurrogateAwareEncoder {

    public Utf8Encoder(EncoderFallback fallback) {
        super(fallback);
    }

    @Override
    protected int getMaxByteCount(int charCount) {
        // Three bytes per char covers every case, since a pair needs four bytes for two chars; the
        // extra char covers a high surrogate held from the previous call.
        return (charCount + 1) * 3;
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, boolean flush) {
        CharCursor cursor = new CharCursor(chars, charIndex, charCount, flush);
        int count = 0;
        while (cursor.index < cursor.end) {
            count += byteCountFor(cursor, cursor.chars[cursor.index++]);
        }
        return count;
    }

    private int byteCountFor(CharCursor cursor, char c) {
        if (isAscii(c))
            return 1;
        if (isTwoByte(c))
            return 2;
        if (isThreeByte(c))
            return 3;
        if (cursor.index < cursor.end
                && CharUtils.isSurrogatePair(c, cursor.chars[cursor.index])) {
            cursor.index++;
            return 4;
        }

        // a trailing high surrogate stays pending until the next chunk or the flush
        if (cursor.index >= cursor.end && !cursor.flush && Character.isHighSurrogate(c))
            return 0;

        int count = 0;
        // Fallback output is counted by the same ranges, with any surrogate fallback char counting
        // 4.
        for (char fallbackChar : fallbackChars(c, cursor.index)) {
            if (isAscii(fallbackChar))
                count += 1;
            else if (isTwoByte(fallbackChar))
                count += 2;
            else if (isThreeByte(fallbackChar))
                count += 3;
            else
                count += 4;
        }
        return count;
    }

    private List<Character> fallbackChars(char c, int charIndex) {
        List<Character> fallbackCharList = new ArrayList<Character>();
        // Draining the buffer here consumes the fallback, so the count call leaves it reset for
        // the write path.
        if (fallbackBuffer.fallback(c, charIndex)) {
            while (fallbackBuffer.getRemaining() > 0) {
                fallbackCharList.add(fallbackBuffer.getNextChar());
            }
            fallbackBuffer.reset();
        }
        return fallbackCharList;
    }

    @Override
    protected void encodeNext(EncodingState state) {
        char c = state.chars[state.charIndex++];
        if (isAscii(c))
            writeAscii(state, c);
        else if (isTwoByte(c))
            writeTwoByte(state, c);
        else if (isThreeByte(c))
            writeThreeByte(state, c);
        else
            encodeGeneric(state, c);
    }

    private boolean isAscii(char c) {
        return c < 128;
    }

    private boolean isTwoByte(char c) {
        return c < '\u0800';
    }

    private boolean isThreeByte(char c) {
        return !CharUtils.isSurrogate(c);
    }

    private void writeAscii(EncodingState state, char c) {
        state.writeByte((byte) c);
    }

    private void writeTwoByte(EncodingState state, char c) {
        // Example: U+00E9 gives 0xC3 then 0xA9, the high bits after 110 and the six low bits after
        // 10.
        state.writeByte((byte) (0b11000000 | c >> 6));
        state.writeByte((byte) (0b10000000 | c & 0b111111));
    }

    private void writeThreeByte(EncodingState state, char c) {
        // Example: U+20AC gives 0xE2 0x82 0xAC.
        state.writeByte((byte) (0b11100000 | c >> 12));
        state.writeByte((byte) (0b10000000 | c >> 6 & 0b111111));
        state.writeByte((byte) (0b10000000 | c & 0b111111));
    }

    private void encodeGeneric(EncodingState state, char c) {
        encodeChar(state, c);
    }

    @Override
    protected void encodeSurrogatePair(EncodingState state, char highSurrogate, char lowSurrogate) {
        int codePoint = Character.toCodePoint(highSurrogate, lowSurrogate);
        // Example: U+1F600 gives 0xF0 0x9F 0x98 0x80.
        state.writeByte((byte) (0b11110000 | (codePoint >> 18)));
        state.writeByte((byte) (0b10000000 | (codePoint >> 12 & 0b111111)));
        state.writeByte((byte) (0b10000000 | (codePoint >> 6 & 0b111111)));
        state.writeByte((byte) (0b10000000 | (codePoint & 0b111111)));
    }

    @Override
    protected void encodeCodePoint(EncodingState state, int codePoint) {
        // Fallback output arrives here as ints; the cast keeps the low 16 bits, and the same range
        // tests as encodeNext apply.
        char c = (char) codePoint;
        if (isAscii(c))
            writeAscii(state, c);
        else if (isTwoByte(c))
            writeTwoByte(state, c);
        else if (isThreeByte(c))
            writeThreeByte(state, c);
        else
            encodeGeneric(state, c);
    }

    /**
     * Position for the counting pass, kept apart from EncodingState so counting writes nothing and
     * needs no byte array.
     */
    private static class CharCursor {
        public char[] chars;
        public int index;
        public int end;
        public boolean flush;

        public CharCursor(char[] chars, int index, int count, boolean flush) {
            this.chars = chars;
            this.index = index;
            this.end = index + count;
            this.flush = flush;
        }
    }
}
