/*
 * Base for records with a bounding rectangle, a point count and points stored as 8 bytes each.
 * readFrom, getSize and writeTo share a 20-byte header of 16 bytes for the bounds and 4 for the
 * count, and writeTo returns the offset after the last point.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;

/**
 * Abstract record with a set of points stored in 8 bytes each
 */
abstract class PointsRecordBase extends EmfDataRecord {
    //
    // bounding rectangle

    Rectangle bounds;

    //
    // list of points

    Point points[];

    //
    // reads the record from a byte array

    @Override
    public void readFrom(byte[] emfData, int offset, int length) throws MetafileException, IOException {
        this.bounds = BinaryCodec.readRectangle(emfData, offset);
        offset += 16;

        final int count = BinaryCodec.readInt(emfData, offset);
        offset += 4;

        // The points must fit after the header, and the long product prevents int overflow.
        // Example: length 36 leaves 16 bytes, so count 2 passes while count 3 needs 24 and fails.
        if (count < 0 || (long) count * 8 > length - 20) {
            throw new IOException("Error reading points");
        }

        this.points = new Point[count];

        int ind = 0;
        while (ind < points.length) {
            this.points[ind] = BinaryCodec.readPoint(emfData, offset);
            offset += 8;
            ind++;
        }
    }

    //
    // returns the size of the record

    @Override
    public int getSize() {
        return (this.points != null ? this.points.length : 0) * 8 + 20;
    }

    //
    // writes the record into a byte array

    @Override
    public int writeTo(byte[] emfData, int offset) {
        // A null point array is written as count 0 with no points, giving the 20 bytes getSize
        // reports.
        int count = this.points != null ? this.points.length : 0;

        BinaryCodec.writeRectangle(emfData, offset, bounds);
        offset += 16;

        BinaryCodec.writeInt(emfData, offset, count);
        offset += 4;

        int ind = 0;
        while (ind < count) {
            BinaryCodec.writePoint(emfData, offset, points[ind]);
            offset += 8;
            ind++;
        }

        return offset;
    }

}
