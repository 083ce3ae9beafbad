/*
 * Record base whose payload is one rectangle of four 4-byte ints, read and written through
 * BinaryCodec, so its payload size is fixed at 16 bytes.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.awt.Rectangle;
import java.io.IOException;

abstract class BoundedRecord extends EmfDataRecord {
    Rectangle bounds;

    @Override
    public void read(byte[] buffer, int offset, int length) throws MetafileException, IOException {
        bounds = BinaryCodec.readRectangle(buffer, offset);
        offset += 4 * 4;
    }

    @Override
    public int getPayloadSize() {
        return 4 * 4;
    }

    @Override
    public int write(byte[] buffer, int offset) {
        BinaryCodec.writeRectangle(buffer, offset, bounds);
        offset += 4 * 4;
        // Returns the offset just past the 16 written bytes, so callers can chain writes.
        return offset;
    }
}
