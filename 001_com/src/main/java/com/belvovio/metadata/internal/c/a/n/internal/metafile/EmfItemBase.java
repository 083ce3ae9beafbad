/*
 * Record base holding four ints, read and written in left, top, right, bottom order, each 4 bytes
 * through BinaryCodec, for a fixed 16-byte payload. Unlike BoundedRecord, it keeps them as
 * separate int fields rather than as a Rectangle.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.io.IOException;

abstract class EmfItemBase extends EmfDataRecord {
    int left;
    int top;
    int right;
    int bottom;

    @Override
    public void read(byte[] buffer, int offset, int length) throws MetafileException, IOException {
        left = BinaryCodec.readInt(buffer, offset);
        offset += 4;
        top = BinaryCodec.readInt(buffer, offset);
        offset += 4;
        right = BinaryCodec.readInt(buffer, offset);
        offset += 4;
        bottom = BinaryCodec.readInt(buffer, offset);
        offset += 4;
    }

    @Override
    public int getPayloadSize() {
        return 4 * 4;
    }

    /**
     * Writes the fields in the same order that read takes them, so a written record reads back
     * equal.
     */
    @Override
    public int write(byte[] buffer, int offset) {
        BinaryCodec.writeInt(buffer, offset, left);
        offset += 4;
        BinaryCodec.writeInt(buffer, offset, top);
        offset += 4;
        BinaryCodec.writeInt(buffer, offset, right);
        offset += 4;
        BinaryCodec.writeInt(buffer, offset, bottom);
        offset += 4;
        // Returns the start offset plus 16; writing at 8 returns 24.
        return offset;
    }
}
