/*
 * Base for records with a bounding rectangle, a point count and points packed as 4 bytes each.
 * readFrom, getSize and writeTo share a 20-byte header of 16 bytes for the bounds and 4 for the
 * count.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;

/**
 * Abstract record with a set of points stored in 4 bytes each
 */
abstract class IntPointsRecordBase extends EmfDataRecord {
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

        int count = BinaryCodec.readInt(emfData, offset);
        offset += 4;

        // The count must fit in the bytes after the header, and the long product avoids int
        // overflow for huge counts. Example: length 28 leaves 8 bytes, so count 2 passes while
        // count 3 needs 12 and fails.
        if (count < 0 || (long) count * 4 > length - 20) {
            throw new IOException("Error reading points");
        }

        this.points = new Point[count];

        int ind = 0;
        while (ind < points.length) {
            this.points[ind] = BinaryCodec.readPointShort(emfData, offset);
            offset += 4;
            ind++;
        }
    }

    //
    // returns the size of the record

    @Override
    public int getSize() {
        return (this.points != null ? this.points.length : 0) * 4 + 20;
    }

    //
    // writes the record into a byte array

    @Override
    public int writeTo(byte[] emfData, int offset) {
        // A null point array is written as count 0 with no points, matching the 20 bytes getSize
        // reports.
        final int count = this.points != null ? this.points.length : 0;
        BinaryCodec.writeRectangle(emfData, offset, bounds);
        offset += 16;

        BinaryCodec.writeInt(emfData, offset, count);
        offset += 4;

        int ind = 0;
        while (ind < count) {
            BinaryCodec.writePointShort(emfData, offset, this.points[ind]);
            offset += 4;
            ind++;
        }

        // The returned offset lies just past the last point.
        return offset;
    }

}
