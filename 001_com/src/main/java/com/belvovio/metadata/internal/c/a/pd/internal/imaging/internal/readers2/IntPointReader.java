/*
 * Reads Point2 values stored as pairs of 32-bit integers from a BinaryReader, as one point, a flat
 * array of a given length, or a jagged array whose row lengths come from items. Points are read in
 * order with x before y, so each point uses 8 bytes and the reader must start at the first
 * coordinate.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;

/// <summary>
/// Class to compactly read Point values from <see cref="BinaryReader"/>. 
/// </summary>
class IntPointReader {

    public static Point2 readPoint(BinaryReader reader) {
        // Java evaluates arguments from left to right, so the first integer read is x and the
        // second is y.
        return new Point2(reader.readInt32(), reader.readInt32());
    }

    public static Point2[] readPointArray(int length, BinaryReader reader) {
        Point2[] points = (Point2[]) SystemArray.unwrap(SystemArray.newArray(TypeCast.<Point2>getTypeDescriptor(Point2.class), length));
        for (int i = 0; i < points.length; i++) {
            points[i] = new Point2(reader.readInt32(), reader.readInt32());
        }

        return points;
    }

    public static Point2[][] readPointJaggedArray(int[] items, BinaryReader reader) {
        // Row i holds items[i] points, and the rows are read back to back; for example, items {2,
        // 3} reads 5 points, which is 40 bytes.
        Point2[][] collection = new Point2[items.length][];
        for (int i = 0; i < collection.length; i++) {
            Point2[] points = (Point2[]) SystemArray.unwrap(SystemArray.newArray(TypeCast.<Point2>getTypeDescriptor(Point2.class), items[i]));
            for (int j = 0; j < points.length; j++) {
                points[j] = new Point2(reader.readInt32(), reader.readInt32());
            }

            collection[i] = points;
        }

        return collection;
    }
}
