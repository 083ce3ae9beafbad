/*
 * Turns the values held by a LayoutOptions into a compact byte stream: a big-endian 16-bit count,
 * then each value's difference from the one before it in one, two or three bytes. Small positive
 * differences take a single byte. Larger ones take a prefix byte in 239..255 plus a remainder
 * byte. Anything of magnitude 2142 or more takes the escape byte 238 followed by the full 16-bit
 * difference.
 */
package com.belvovio.metadata.internal.vendor.fonts.engine.internal.embedding;

import com.belvovio.metadata.internal.arrays2.MathUtils;
import com.belvovio.metadata.internal.vendor.fonts.engine.internal.glyphs.LayoutOptions;
import com.belvovio.metadata.internal.c.a.n.internal.text.ByteStream;
import com.belvovio.metadata.internal.vendor.fonts.engine.internal.io.StreamWriter;

public class DeltaEncoder {
    private StreamWriter writer;

    public DeltaEncoder() {
        writer = new StreamWriter(new ByteStream());
        writer.setBigEndian(true);
    }

    public void encodeDeltas(LayoutOptions deltas) {
        int numDeltas = deltas.getCount();

        writer.getStream().writeByte((byte)(numDeltas >> 8));
        writer.getStream().writeByte((byte)(numDeltas & 255));

        int value = 0;
        int delta = 0;
        int x = 0;
        int u = 0;

        for (int i = 0; i < numDeltas; i++) {
            value = deltas.readValue(i * 2);
            // delta still holds the previous value here, or 0 on the first pass, and the cast
            // truncates the difference to 16 bits.
            delta = (short)(value - delta);

            x = MathUtils.abs(delta);

            u = x / DELTA_DIVISOR;

            // Example: a difference of 500 gives u = 2 and the bytes 249, 24; -10 gives 239, 10;
            // 100 gives just 100. Remainders stay at or below 237, so a lone byte is never
            // mistaken for a prefix.
            if (u <= 8) {
                if (delta < 0) {
                    writer.getStream().writeByte((byte)(NEGATIVE_BASE_MAX + u));
                    writer.getStream().writeByte((byte)(x - u * DELTA_DIVISOR));
                } else {
                    if (u > 0)
                        writer.getStream().writeByte((byte)(POSITIVE_BASE + (u - 1)));
                    writer.getStream().writeByte((byte)(x - u * DELTA_DIVISOR));
                }
            } else {
                writer.getStream().writeByte((byte)ESCAPE_CODE);
                writer.getStream().writeByte((byte)(delta >> 8));
                writer.getStream().writeByte((byte)(delta & 255));
            }

            delta = value;
        }
    }

    public byte[] toByteArray() {
        return ((ByteStream)writer.getStream()).toArray();
    }

    private static int MAX_VALUE = 255;

    private static int POSITIVE_BASE = MAX_VALUE - 7;
    private static int POSITIVE_BASE_MAX = POSITIVE_BASE - 1;
    private static int NEGATIVE_BASE = POSITIVE_BASE_MAX - 7;
    private static int NEGATIVE_BASE_MAX = NEGATIVE_BASE - 1;
    private static int ESCAPE_CODE = NEGATIVE_BASE_MAX - 1;
    private static int DELTA_DIVISOR = ESCAPE_CODE;
}
