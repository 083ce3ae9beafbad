/*
 * Record base whose whole payload is one 16-byte rectangle, read and written through BinaryCodec,
 * with the same layout as BoundedRecord.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.awt.Rectangle;
import java.io.IOException;

abstract class RectOnlyRecordBase extends EmfDataRecord {
    Rectangle bounds;

    @Override
    public void read(byte[] buffer, int offset, int length) throws MetafileException, IOException {
        bounds = BinaryCodec.readRectangle(buffer, offset);
        offset += 4 * 4;
    }

    @Override
    public int getPayloadSize() {
        return 16;
    }

    @Override
    public int write(byte[] buffer, int offset) {
        BinaryCodec.writeRectangle(buffer, offset, bounds);
        offset += 4 * 4;
        // Returns the start offset plus 16, matching getPayloadSize.
        return offset;
    }
}
