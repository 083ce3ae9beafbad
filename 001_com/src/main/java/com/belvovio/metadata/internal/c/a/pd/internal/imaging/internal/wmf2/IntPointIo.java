/*
 * Converts points to and from pairs of 32-bit integers, with x before y, as single points, flat
 * arrays or grids of rows. The readers take their counts from the caller and the writers emit no
 * counts, so whoever reads the data back must already know them.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binaryio.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;

public final class IntPointIo {
    private IntPointIo() {
    }

    public static Point2 readPoint(BinaryReader reader) {
        // Java evaluates arguments left to right, so the first integer read becomes x and the
        // second becomes y.
        return new Point2(reader.readInt(), reader.readInt());
    }

    public static void writePoint(BinaryWriter writer, Point2 pnt) {
        writer.writeInt(pnt.getX());
        writer.writeInt(pnt.getY());
    }

    public static Point2[] readPoints(int count, BinaryReader reader) {
        // A negative count fails when the array is created. A count of zero returns an empty array
        // without reading anything.
        Point2[] pnt = new Point2[count];
        for (int i = 0; i < count; i++) {
            pnt[i] = new Point2(reader.readInt(), reader.readInt());
        }
        return pnt;
    }

    public static void writePoints(BinaryWriter writer, Point2[] pnt) {
        for (Point2 p : pnt) {
            writer.writeInt(p.getX());
            writer.writeInt(p.getY());
        }
    }

    public static Point2[][] readPointGrid(int[] counts, BinaryReader reader) {
        // counts[i] sets the length of row i, and rows are read one after another with no
        // separators.
        Point2[][] pnt = new Point2[counts.length][];
        for (int i = 0; i < pnt.length; i++) {
            Point2[] pnts = new Point2[counts[i]];
            for (int j = 0; j < pnts.length; j++) {
                pnts[j] = new Point2(reader.readInt(), reader.readInt());
            }
            pnt[i] = pnts;
        }
        return pnt;
    }

    /**
     * Rows of different lengths are written back to back, so the grid's shape has to be stored
     * elsewhere to read it back.
     */
    public static void writePointGrid(BinaryWriter writer, Point2[][] pnt) {
        for (Point2[] pnts : pnt) {
            for (Point2 p : pnts) {
                writer.writeInt(p.getX());
                writer.writeInt(p.getY());
            }
        }
    }
}
