/*
 * Converts points to and from 16-bit coordinate pairs, with x before y, as single points, flat
 * arrays or grids of rows. Row lengths come from the caller, and no counts are written.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binaryio.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;

public final class ShortPointIo {
    private ShortPointIo() {
    }

    public static Point2 readShortPoint(BinaryReader reader) {
        // Each short is sign-extended to int, so the coordinates read always lie in -32768..32767.
        return new Point2(reader.readShort(), reader.readShort());
    }

    public static Point2[] readShortPoints(int count, BinaryReader reader) {
        Point2[] pnt = new Point2[count];
        for (int i = 0; i < pnt.length; i++) {
            pnt[i] = new Point2(reader.readShort(), reader.readShort());
        }
        return pnt;
    }

    public static void writeShortPoints(BinaryWriter writer, Point2[] pnt) {
        for (Point2 p : pnt) {
            // The cast keeps only the low 16 bits, so a coordinate of 40000 is written as -25536
            // and reads back as that value.
            writer.writeShort((short) p.getX());
            writer.writeShort((short) p.getY());
        }
    }

    /**
     * counts[i] gives the length of row i; a negative entry fails when the row array is created.
     */
    public static Point2[][] readShortPointGrid(int[] counts, BinaryReader reader) {
        Point2[][] pnt = new Point2[counts.length][];
        for (int i = 0; i < pnt.length; i++) {
            Point2[] pnts = new Point2[counts[i]];
            for (int j = 0; j < pnts.length; j++) {
                pnts[j] = new Point2(reader.readShort(), reader.readShort());
            }
            pnt[i] = pnts;
        }
        return pnt;
    }

    public static void writeShortPointGrid(BinaryWriter writer, Point2[][] pnt) {
        for (Point2[] pnts : pnt) {
            for (Point2 p : pnts) {
                writer.writeShort((short) p.getX());
                writer.writeShort((short) p.getY());
            }
        }
    }
}
