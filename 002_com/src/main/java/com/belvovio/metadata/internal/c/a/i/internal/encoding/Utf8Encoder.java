/*
 * Encodes chars as UTF-8 with one to four bytes per code point, choosing the width by range.
 * Surrogates go to SurrogateAwareEncoder.encodeChar, which pairs them or sends them to the
 * fallback. encodeFlush does not encode: it walks the input with a CharCursor and adds up the same
 * widths, asking the fallback for replacement chars where a surrogate is unpaired. It neither
 * reads nor sets the held high surrogate.
 */
package com.belvovio.metadata.internal.c.a.i.internal.encoding;

import com.belvovio.metadata.internal.common.runtime.system.internal.lang.CharUtils;
import com.belvovio.metadata.internal.common.runtime.system.internal.text.EncoderFallback;

import java.util.ArrayList;
import java.util.List;

public class Utf8Encoder extends SurrogateAwareEncoder {
    public Utf8Encoder(EncoderFallback fallback) {
        super(fallback);
    }

    @Override
    protected int maxByteCount(int charCount) {
        // One char more than charCount, at three bytes each: 2 chars give 9.
        return (charCount + 1) * 3;
    }

    @Override
    public int encodeFlush(char[] chars, int index, int count, boolean flush) {
        int byteCount = 0;

        CharCursor st = new CharCursor(chars, index, count, flush);
        while (st.index < st.end) {
            byteCount += measureChar(st, st.chars[st.index++]);
        }

        return byteCount;
    }

    private int measureChar(CharCursor st, char ch) {
        if (ch < 0x80) {
            return 1;
        }
        if (ch < 0x800) {
            return 2;
        }
        if (isThreeByteChar(ch)) {
            return 3;
        }
        // Only a high surrogate followed by a low one in the same input counts as a pair; the low
        // one is consumed so it is not counted again.
        if (st.index < st.end && CharUtils.isSurrogatePair(ch, st.chars[st.index])) {
            st.index++;

            return 4;
        }
        // A trailing high surrogate stays pending until the next chunk or the flush.
        if (st.index >= st.end && !st.flush && Character.isHighSurrogate(ch)) {
            return 0;
        }

        // Anything that reaches here is an unpaired surrogate; its width is the total of the
        // fallback's replacement chars, measured by the same ranges.
        List<Character> fallbackChars = drainFallback(ch, st.index);
        int byteCount = 0;
        for (char fallbackChar : fallbackChars) {
            if (fallbackChar <0x80) {
                byteCount += 1;
            } else if (fallbackChar <0x800) {
                byteCount += 2;
            } else if (isThreeByteChar(fallbackChar)) {
                byteCount += 3;
            } else {
                byteCount += 4;
            }
        }
        return byteCount;
    }

    private List<Character> drainFallback(char ch, int index) {
        List<Character> sequence = new ArrayList<Character>();
        // Resets the buffer after draining, as writeFallback does, so each surrogate starts with
        // an empty buffer.
        if (fallbackEncoder.fallback(ch, index)) {
            while (fallbackEncoder.getRemaining() > 0) {
                sequence.add(fallbackEncoder.getNextChar());
            }

            fallbackEncoder.reset();
        }

        return sequence;
    }

    @Override
    protected void encodeChunk(EncodeState state) {
        char ch = state.chars[state.index++];
        // The order of these checks matters: isTwoByteChar and isThreeByteChar give the right
        // range only after the earlier checks have failed.
        if (isAscii(ch)) {
            writeAscii(state, ch);
            return;
        }
        if (isTwoByteChar(ch)) {
            writeTwoByte(state, ch);
            return;
        }
        if (isThreeByteChar(ch)) {
            writeThreeByte(state, ch);
            return;
        }
        writeViaSurrogate(state, ch);
    }

    private boolean isAscii(char ch) {
        return ch < 0x80;
    }

    private boolean isTwoByteChar(char ch) {
        return ch < 0x800;
    }

    private boolean isThreeByteChar(char ch) {
        // Accepts any non-surrogate, so it selects 0x800 and above only when the ASCII and
        // two-byte checks have already failed.
        return !CharUtils.isSurrogate(ch);
    }

    private void writeAscii(EncodeState state, char ch) {
        state.writeByte((byte) ch);
    }

    private void writeTwoByte(EncodeState state, char ch) {
        // For 'é' (0xE9), 0xC0 | 3 gives 0xC3 and 0x80 | 0x29 gives 0xA9.
        state.writeByte((byte) (0xc0 | (ch >> 6)));
        state.writeByte((byte) (0x80 | (ch & 0x3f)));
    }

    private void writeThreeByte(EncodeState state, char ch) {
        // For '€' (0x20AC) this writes 0xE2, 0x82 and 0xAC.
        state.writeByte((byte) (0xe0 | (ch >> 12)));
        state.writeByte((byte) (0x80 | ((ch >> 6) & 0x3f)));
        state.writeByte((byte) (0x80 | (ch & 0x3f)));
    }

    private void writeViaSurrogate(EncodeState state, char ch) {
        encodeChar(state, ch);
    }

    @Override
    protected void writeCodePoint(EncodeState state, int codePoint) {
        char ch = (char) codePoint;
        if (isAscii(ch)) {
            writeAscii(state, ch);
            return;
        }
        if (isTwoByteChar(ch)) {
            writeTwoByte(state, ch);
            return;
        }
        if (isThreeByteChar(ch)) {
            writeThreeByte(state, ch);
            return;
        }
        writeViaSurrogate(state, ch);
    }

    @Override
    protected void writeSurrogatePair(EncodeState state, char highSurrogate, char lowSurrogate) {
        // For U+1F600 the four bytes are 0xF0, 0x9F, 0x98 and 0x80.
        int codePoint = Character.toCodePoint(highSurrogate, lowSurrogate);
        state.writeByte((byte) (0xf0 | (codePoint >> 18)));
        state.writeByte((byte) (0x80 | ((codePoint >> 12) & 0x3f)));
        state.writeByte((byte) (0x80 | ((codePoint >> 6) & 0x3f)));
        state.writeByte((byte) (0x80 | (codePoint & 0x3f)));
    }

    /**
     * A minimal cursor for the counting pass: it holds the input, the position, the exclusive end
     * and the flush flag, with no output array.
     */
    private static class CharCursor {
        public char[] chars;
        public int index;
        public int end;
        public boolean flush;

        public CharCursor(char[] chars, int index, int count, boolean flush) {
            this.chars = chars;
            this.index = index;
            end = index + count;
            this.flush = flush;
        }
    }
}
