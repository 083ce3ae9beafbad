/*
 * Decodes a run of points whose coordinates take one or two bytes each, where a single byte after
 * the first point is a delta. Points must be decoded in order because each delta adds to the
 * previous entry, and x is read in full, with its optional second byte, before the y byte.
 */
package com.belvovio.metadata.internal.emf.codec;

import com.belvovio.metadata.internal.common.graphics.imaging.PointF;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.binaryio.LittleEndianReader;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.binaryio.LittleEndianWriter;

public final class CompressedPointCodec {
    /**
     * Each coordinate is one byte with the high bit clear (an offset from the previous point,
     * or an absolute value for the first point), or two bytes with the high bit set (a 15-bit absolute value).
     */
    public static PointF[] readCompressedPoints(int count, LittleEndianReader reader) {
        PointF[] points = new PointF[count];
        for (int i = 0; i < points.length; i++) {
            byte xByte = reader.readByte();
            float x;
            if ((xByte & 0xFF & 0x80) == 0) {
                if (i > 0) {
                    // Shifting left 25 and then right 25 sign-extends the low 7 bits, giving a
                    // delta from -64 to 63; for example byte 0x7E yields -2, so a previous x of 10
                    // becomes 8.
                    x = points[i - 1].getX() + ((xByte << 25) >> 25);
                } else {
                    x = (xByte & 0xFF);
                }
            } else {
                // Two-byte values are never sign-extended, so they range from 0 to 32767; for
                // example bytes 0x81 0x02 give 258.
                x = ((xByte & 0xFF & 0x7f) << 8) | (reader.readByte() & 0xFF);
            }

            byte yByte = reader.readByte();
            float y;
            if ((yByte & 0xFF & 0x80) == 0) {
                if (i > 0) {
                    y = points[i - 1].getY() + ((yByte << 25) >> 25);
                } else {
                    y = (yByte & 0xFF);
                }
            } else {
                y = ((yByte & 0xFF & 0x7f) << 8) | (reader.readByte() & 0xFF);
            }
            points[i] = new PointF(x, y);
        }
        return points;
    }

    public static void writeCompressedPoints(PointF[] points, LittleEndianWriter writer) {
        throw new NotSupportedException2();
    }
}
