/*
 * Writes each UTF-16 char as two bytes in the chosen byte order. Surrogate pairs are kept as their
 * two units, and other surrogates go through the inherited fallback path.
 */
package com.belvovio.metadata.internal.encoders.ms.core.System.Text.unicode.encode;

import com.belvovio.metadata.internal.encoders.dotnet.ms.System.Text.DecoderFallback;

public class Utf16Encoder extends SurrogateAwareEncoder {
    private boolean bigEndian;

    public Utf16Encoder(boolean bigEndian, DecoderFallback sourceEncoding) {
        super(sourceEncoding);
        this.bigEndian = bigEndian;
    }

    @Override
    protected int getMaxByteCount(int charCount) {
        // Two bytes for each char plus one extra char, e.g. 3 chars give 8.
        return (int) ((long) (charCount + 1) << 1);
    }

    @Override
    public int getByteCount(char[] chars, int index, int count, boolean flush) {
        // Two bytes per char whatever the chars are, e.g. 3 chars give 6.
        return count * 2;
    }

    @Override
    protected void writeSurrogatePair(EncodeContext context, char highSurrogate, char lowSurrogate) {
        writeCodePoint(context, highSurrogate);
        writeCodePoint(context, lowSurrogate);
    }

    @Override
    protected void writeCodePoint(EncodeContext context, int x) {
        if (bigEndian) {
            // Big-endian puts the high byte first: 0x00E9 becomes 00 E9, and little-endian gives
            // E9 00.
            context.writeByte((byte) (x >> 8));
            context.writeByte((byte) (x & 0xFF));
        } else {
            context.writeByte((byte) (x & 0xFF));
            context.writeByte((byte) (x >> 8));
        }
    }
}
