/*
 * Reads and writes points as pairs of Int16 coordinates, x then y, so each point takes 4 bytes.
 * Reading keeps the raw integer values, while writing first passes each coordinate through
 * ColorMath.toFixed.
 */
package com.belvovio.metadata.internal.emf.codec;

import com.belvovio.metadata.internal.common.graphics.imaging.PointF;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.binaryio.LittleEndianReader;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.binaryio.LittleEndianWriter;
import com.belvovio.metadata.internal.c.a.i.internal.qE.ColorMath;

public final class PointCodec {
    public static PointF[] readPoints(int count, LittleEndianReader reader) {
        // A count of 0 returns an empty array without reading anything.
        PointF[] points = new PointF[count];
        for (int i = 0; i < points.length; i++) {
            points[i] = new PointF(reader.readInt16(), reader.readInt16());
        }

        return points;
    }

    public static void writePoints(PointF[] points, LittleEndianWriter writer) {
        for (PointF point : points) {
            writer.writeInt16(ColorMath.toFixed(point.getX()));
            writer.writeInt16(ColorMath.toFixed(point.getY()));
        }
    }

    /**
     * Reads the points between a start index and an end index.
     *
     * @param start  The start index.
     * @param end    The end index.
     * @param reader The reader.
     * @return The list of point values.
     */
    public static PointF[] readPointRange(int start, int end, LittleEndianReader reader) {
        // The array length is end minus start, so end is exclusive. For example start 2 and end 5
        // read 3 points, and an end below start throws NegativeArraySizeException.
        PointF[] points = new PointF[end - start];
        if (start > 0) {
            // The value start << 2 is the byte size of the skipped points at 4 bytes each, so a
            // start of 3 moves 12 bytes before the first read.
            reader.getBaseStream().seek((long) start << 2, 1);
        }

        for (int i = 0; i < points.length; i++) {
            points[i] = new PointF(reader.readInt16(), reader.readInt16());
        }

        return points;
    }

    public static void writePointRange(PointF[] points, int start, LittleEndianWriter writer) {
        if (start > 0) {
            throw new NotSupportedException2();
        }

        writePoints(points, writer);
    }
}
