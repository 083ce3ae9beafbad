/*
 * Reads and writes a path record laid out as 16 bytes of bounds, a 4-byte count, all points as
 * 4-byte pairs, then one type byte per point. When the record is rendered, PathRecordBase turns
 * the points and types into a GeneralPath.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.awt.Point;
import java.io.IOException;

final class PathRecord extends PathRecordBase {
    //
    // reads the record from a byte array

    @Override
    public void readFrom(byte[] emfData, int offset, int length) throws MetafileException, IOException {
        this.bounds = BinaryCodec.readRectangle(emfData, offset);
        offset += 16;

        final int count = BinaryCodec.readInt(emfData, offset);
        offset += 4;

        // Each point takes 5 bytes, 4 for coordinates and 1 for its type, after the 20-byte
        // header, and the long product keeps large counts from overflowing. Example: length 30
        // allows count 2, while count 3 needs 15 and fails.
        if (count < 0 || (long) count * 5 > length - 20) {
            throw new IOException("Error reading points");
        }

        this.pointTypes = new byte[count];
        this.points = new Point[count];

        int ind = 0;
        while (ind < points.length) {
            this.points[ind] = BinaryCodec.readPointShort(emfData, offset);
            offset += 4;
            ind++;
        }

        // The types follow the whole point list rather than being interleaved, so the index
        // restarts at 0.
        ind = 0;
        while (ind < pointTypes.length) {
            this.pointTypes[ind] = emfData[offset];
            offset++;
            ind++;
        }
    }

    //
    // returns the type of the record

    @Override
    public int getRecordType() {
        return 92;
    }

    //
    // returns the size of the record

    @Override
    public int getSize() {
        return 20 + (this.points != null ? this.points.length : 0) * 5;
    }

    //
    // writes the record into a byte array

    @Override
    public int writeTo(byte[] emfData, int offset) {
        BinaryCodec.writeRectangle(emfData, offset, bounds);
        offset += 16;

        // count comes from points, so pointTypes must hold at least that many entries when
        // writing.
        final int count = this.points != null ? this.points.length : 0;

        BinaryCodec.writeInt(emfData, offset, count);
        offset += 4;

        int ind = 0;
        while (ind < count) {
            BinaryCodec.writePointShort(emfData, offset, this.points[ind]);
            offset += 4;
            ind++;
        }

        ind = 0;
        while (ind < count) {
            emfData[offset] = this.pointTypes[ind];
            offset++;
            ind++;
        }

        return offset;
    }

}
