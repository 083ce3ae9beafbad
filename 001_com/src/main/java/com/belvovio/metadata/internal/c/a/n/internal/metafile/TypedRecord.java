/*
 * Record base whose payload is a 16-byte rectangle, then a 4-byte region length, then the Region's
 * own bytes.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.awt.Rectangle;
import java.io.IOException;

abstract class TypedRecord extends EmfDataRecord {
    Rectangle bounds;
    Region points;

    @Override
    public void read(byte[] buffer, int offset, int length) throws MetafileException, IOException {
        bounds = BinaryCodec.readRectangle(buffer, offset);
        offset += 4 * 4;
        // The stored region length is skipped; readRegion parses the bytes that follow.
        offset += 4;// region size
        points = new Region();
        points.readRegion(buffer, offset);
    }

    @Override
    public int getPayloadSize() {
        // Depends on points, so getSize can only be called after read or after points is assigned.
        return 4 * 4 + 4 + points.getSize();
    }

    @Override
    public int write(byte[] buffer, int offset) {
        BinaryCodec.writeRectangle(buffer, offset, bounds);
        offset += 4 * 4;
        // Writes the region's own size as the length field so a reader can find the end of the
        // region.
        BinaryCodec.writeInt(buffer, offset, points.getSize());
        offset += 4;
        offset = points.writeRegion(buffer, offset);
        return offset;
    }
}
