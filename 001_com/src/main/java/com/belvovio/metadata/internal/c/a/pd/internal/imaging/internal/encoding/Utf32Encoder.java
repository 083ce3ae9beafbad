/*
 * Writes each code point as four bytes, most significant first when bigEndian is set; a valid
 * surrogate pair is combined into one code point before writing. Example: U+1F600 gives 00 01 F6
 * 00 big-endian and 00 F6 01 00 otherwise.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encoding;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.CharUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.EncoderFallback;

public class Utf32Encoder extends SurrogateAwareEncoder {

    private boolean bigEndian;

    public Utf32Encoder(boolean bigEndian, EncoderFallback fallback) {
        super(fallback);
        this.bigEndian = bigEndian;
    }

    @Override
    protected int getMaxByteCount(int charCount) {
        // One slot beyond charCount is kept for a high surrogate held from the previous call.
        return (charCount + 1) * 4;
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, boolean flush) {
        int count = 0, length = charIndex + charCount;
        // Counts without encoding: each char or pair adds 4, so 'A' followed by a pair gives 8.
        for (int index = charIndex; index < length; index++) {
            // a surrogate pair takes one 4-byte unit
            if (CharUtils.isSurrogate(chars[index]) && index + 1 < chars.length
                    && CharUtils.isHighSurrogate(chars[index])
                    && CharUtils.isLowSurrogate(chars[index + 1])) {
                // Skips the low half so the pair is counted once.
                index++;
            }
            count += 4;
        }
        return count;
    }

    @Override
    protected void encodeSurrogatePair(EncodingState state, char highSurrogate, char lowSurrogate) {
        encodeCodePoint(state, Character.toCodePoint(highSurrogate, lowSurrogate));
    }

    @Override
    protected void encodeCodePoint(EncodingState state, int codePoint) {
        if (this.bigEndian) {
            state.writeByte((byte) (codePoint >> 24));
            state.writeByte((byte) (codePoint >> 16));
            state.writeByte((byte) (codePoint >> 8));
            state.writeByte((byte) codePoint);
        } else {
            state.writeByte((byte) codePoint);
            state.writeByte((byte) (codePoint >> 8));
            state.writeByte((byte) (codePoint >> 16));
            state.writeByte((byte) (codePoint >> 24));
        }
    }
}
