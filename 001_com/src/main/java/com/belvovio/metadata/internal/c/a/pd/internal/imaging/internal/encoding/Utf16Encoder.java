/*
 * Writes each UTF-16 code unit as two bytes, high byte first when bigEndian is set; a valid pair
 * is written as its two units unchanged. Example: U+20AC gives 0x20 0xAC big-endian and 0xAC 0x20
 * otherwise.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encoding;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.EncoderFallback;

public class Utf16Encoder extends SurrogateAwareEncoder {

    private boolean bigEndian;

    public Utf16Encoder(boolean bigEndian, EncoderFallback fallback) {
        super(fallback);
        this.bigEndian = bigEndian;
    }

    @Override
    protected int getMaxByteCount(int charCount) {
        // The extra unit covers a high surrogate held from the previous call and prepended to this
        // one: 3 chars plus one held give 8 bytes.
        return (int) (charCount + 1L) << 1;
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, boolean flush) {
        // Counts without encoding, at two bytes per char.
        return 2 * charCount;
    }

    @Override
    protected void encodeSurrogatePair(EncodingState state, char highSurrogate, char lowSurrogate) {
        encodeCodePoint(state, highSurrogate);
        encodeCodePoint(state, lowSurrogate);
    }

    @Override
    protected void encodeCodePoint(EncodingState state, int codePoint) {
        if (this.bigEndian) {
            state.writeByte((byte) (codePoint >> 8));
            state.writeByte((byte) (codePoint & 0xFF));
        } else {
            state.writeByte((byte) (codePoint & 0xFF));
            state.writeByte((byte) (codePoint >> 8));
        }
    }
}
