/*
 * Encodes UTF-16 chars as UTF-8 by range: below 128 as one byte, below 2048 as two bytes, other
 * non-surrogates as three bytes, and surrogates through SurrogateAwareEncoder, which pairs them
 * into four-byte sequences or sends lone ones to the fallback. The counting encode overload walks
 * the same ranges with a CharCursor instead of writing bytes. encodeCodePoint applies the same
 * ranges to fallback replacement chars.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.encoding3;

import com.belvovio.metadata.internal.external.imaging.psd.internal.encoding.EncodingCodec;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.CharUtils;

import java.util.ArrayList;
import java.util.List;

public class Utf8Encoder extends SurrogateAwareEncoder {

    public Utf8Encoder(EncodingCodec codec) {
        super(codec);
    }

    @Override
    protected int maxByteCount(int charCount) {
        // Allows three bytes for one char more than requested, which leaves room for a high
        // surrogate that createState may prepend; such a pair needs 4 of the 6 bytes allowed for
        // two chars.
        return (charCount + 1) * 3;
    }

    // Counts the bytes the input would need without writing them.
    @Override
    public int encode(char[] chars, int charIndex, int charCount, boolean flush) {
        // Counts the bytes only; no encoder state changes, and a trailing lone high surrogate is
        // left out when flush is false, as the encoder keeps it pending.
        int count = 0;
        CharCursor cursor = new CharCursor(chars, charIndex, charCount, flush);
        while (cursor.pos < cursor.end) {
            // charByteCount may advance the cursor past a low surrogate, so each pair is counted
            // once.
            count += charByteCount(cursor, cursor.chars[cursor.pos++]);
        }
        return count;
    }

    private int charByteCount(CharCursor cursor, char ch) {
        // The tests run in the same order as in encodeChunk, so each char is counted by the branch
        // that would encode it.
        if (isAscii(ch)) {
            return 1;
        }
        if (fitsTwoBytes(ch)) {
            return 2;
        }
        if (isSpecial(ch)) {
            return 3;
        }
        // Example: D83D followed by DE00 counts 4 and skips the low surrogate.
        if (cursor.pos < cursor.end && CharUtils.isSurrogatePair(ch, cursor.chars[cursor.pos])) {
            ++cursor.pos;
            return 4;
        }
        if (cursor.pos >= cursor.end && !cursor.flush && Character.isHighSurrogate(ch)) {
            return 0;
        }

        // A lone surrogate counts the bytes of its fallback replacement; a surrogate within that
        // replacement counts as 4.
        List<Character> list = fallbackChars(ch, cursor.pos);
        int count = 0;
        for (Character character : list) {
            if (isAscii(character.charValue())) {
                ++count;
                continue;
            }
            if (fitsTwoBytes(character.charValue())) {
                count += 2;
                continue;
            }
            if (isSpecial(character.charValue())) {
                count += 3;
                continue;
            }
            count += 4;
        }
        return count;
    }

    private List<Character> fallbackChars(char ch, int index) {
        List<Character> list = new ArrayList<Character>();
        if (encoder.fallback(ch, index)) {
            while (encoder.getRemaining() > 0) {
                list.add(encoder.getNextChar());
            }
            encoder.reset();
        }
        return list;
    }

    @Override
    protected void encodeChunk(EncodeState state) {
        char ch = state.chars[state.pos++];
        // Order matters: each test assumes the ones before it failed, so fitsTwoBytes only sees
        // 128 to 2047 and isSpecial only sees 2048 and above.
        if (isAscii(ch)) {
            emitOneByte(state, ch);
        } else if (fitsTwoBytes(ch)) {
            emitTwoBytes(state, ch);
        } else if (isSpecial(ch)) {
            emitThreeBytes(state, ch);
        } else {
            emitUnit(state, ch);
        }
    }

    private boolean isAscii(char ch) {
        return ch < 128;
    }

    private boolean fitsTwoBytes(char ch) {
        return ch < 2048;
    }

    private boolean isSpecial(char ch) {
        return !CharUtils.isSurrogate(ch);
    }

    private void emitOneByte(EncodeState state, char ch) {
        state.writeByte((byte) ch);
    }

    private void emitTwoBytes(EncodeState state, char ch) {
        // Example: 'é' (0xE9) gives 192 | 3 = 0xC3 and 128 | 0x29 = 0xA9.
        state.writeByte((byte) (192 | (ch >> 6)));
        state.writeByte((byte) (128 | (ch & 63)));
    }

    private void emitThreeBytes(EncodeState state, char ch) {
        // Example: '€' (0x20AC) gives 0xE2, 0x82 and 0xAC.
        state.writeByte((byte) (224 | (ch >> 12)));
        state.writeByte((byte) (128 | ((ch >> 6) & 63)));
        state.writeByte((byte) (128 | (ch & 63)));
    }

    private void emitUnit(EncodeState state, char ch) {
        // Only surrogates reach this point.
        encodeUnit(state, ch);
    }

    @Override
    protected void encodeCodePoint(EncodeState state, int codePoint) {
        // The cast keeps the low 16 bits; the char then follows the same ranges as in encodeChunk.
        char ch = (char) codePoint;
        if (isAscii(ch)) {
            emitOneByte(state, ch);
        } else if (fitsTwoBytes(ch)) {
            emitTwoBytes(state, ch);
        } else if (isSpecial(ch)) {
            emitThreeBytes(state, ch);
        } else {
            emitUnit(state, ch);
        }
    }

    @Override
    protected void encodePair(EncodeState state, char high, char low) {
        // Example: D83D and DE00 give 0x1F600, written as 0xF0, 0x9F, 0x98, 0x80.
        int codePoint = Character.toCodePoint(high, low);
        state.writeByte((byte) (240 | (codePoint >> 18)));
        state.writeByte((byte) (128 | ((codePoint >> 12) & 63)));
        state.writeByte((byte) (128 | ((codePoint >> 6) & 63)));
        state.writeByte((byte) (128 | (codePoint & 63)));
    }

    /**
     * Counting counterpart of EncodeState with no output: end is start plus count, and pos moves
     * forward as chars are counted.
     */
    private static class CharCursor {
        public char[] chars;
        public int pos;
        public int end;
        public boolean flush;

        public CharCursor(char[] chars, int start, int count, boolean flush) {
            this.chars = chars;
            this.pos = start;
            this.end = start + count;
            this.flush = flush;
        }
    }
}
