/*
 * Writes each Unicode code point as four bytes in the chosen byte order. A high surrogate followed
 * by a low one is merged into one code point, while other surrogates go through the inherited
 * fallback path.
 */
package com.belvovio.metadata.internal.encoders.ms.core.System.Text.unicode.encode;

import com.belvovio.metadata.internal.encoders.dotnet.ms.System.Text.DecoderFallback;
import com.belvovio.metadata.internal.encoders.dotnet.ms.System.Char;

public class Utf32Encoder extends SurrogateAwareEncoder {
    private boolean bigEndian;

    public Utf32Encoder(boolean bigEndian, DecoderFallback sourceEncoding) {
        super(sourceEncoding);
        this.bigEndian = bigEndian;
    }

    @Override
    protected int getMaxByteCount(int charCount) {
        // Four bytes per char plus one extra char, e.g. 2 chars give 12.
        return 4 * (charCount + 1);
    }

    @Override
    public int getByteCount(char[] chars, int index, int count, boolean flush) {
        int total = 0;
        for (int cursor = index, end = index + count; cursor < end; ++cursor) {
            // A high surrogate followed by a low one is stepped over as one unit, so [D83D, DE00,
            // 'A'] counts 8. Any other char, including a lone surrogate, counts 4.
            if (Char.isSurrogate(chars[cursor]) && cursor + 1 < chars.length && Char.isHighSurrogate(chars[cursor]) && Char.isLowSurrogate(chars[cursor + 1]))
                ++cursor;

            total += 4;
        }

        return total;
    }

    @Override
    protected void writeSurrogatePair(EncodeContext context, char highSurrogate, char lowSurrogate) {
        // U+1F600 from D83D and DE00 is written big-endian as 00 01 F6 00, and little-endian as 00
        // F6 01 00.
        writeCodePoint(context, Character.toCodePoint(highSurrogate, lowSurrogate));
    }

    @Override
    protected void writeCodePoint(EncodeContext context, int x) {
        if (bigEndian) {
            context.writeByte((byte) (x >> 24));
            context.writeByte((byte) (x >> 16));
            context.writeByte((byte) (x >> 8));
            context.writeByte((byte) x);
        } else {
            context.writeByte((byte) x);
            context.writeByte((byte) (x >> 8));
            context.writeByte((byte) (x >> 16));
            context.writeByte((byte) (x >> 24));
        }
    }
}
