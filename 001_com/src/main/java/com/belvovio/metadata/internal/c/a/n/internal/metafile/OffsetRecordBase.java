/*
 * Base for records holding one point stored as 8 bytes; reading and writing both cover exactly
 * those 8 bytes, matching getSize.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.awt.Point;
import java.io.IOException;

/**
 * Abstract record with a single point
 */
abstract class OffsetRecordBase extends EmfDataRecord {
    //
    // the point of the record

    Point location;

    //
    // reads the record from a byte array

    @Override
    public void readFrom(byte[] emfData, int offset, int length) throws MetafileException, IOException {
        // length is not checked; the point comes from the first 8 bytes at offset.
        this.location = BinaryCodec.readPoint(emfData, offset);
    }

    //
    // returns the size of the record

    @Override
    public int getSize() {
        return 8;
    }

    //
    // writes the record into a byte array

    @Override
    public int writeTo(byte[] emfData, int offset) {
        BinaryCodec.writePoint(emfData, offset, location);
        offset += 8;
        // Returns the offset just past the point, so the caller can continue writing there.
        return offset;
    }

}
