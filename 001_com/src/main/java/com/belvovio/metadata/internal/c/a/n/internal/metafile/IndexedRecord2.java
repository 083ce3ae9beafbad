/*
 * Base for records that carry one 16-bit object index. The index is read, written and sized as two
 * bytes. remap rewrites the index through a mapping table using the inherited mapIndex.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.io.IOException;

/**
 * Base class for indexed records.
 */
abstract class IndexedRecord2 extends MetafileRecord2 {

    short index;

    IndexedRecord2() {
    }

    IndexedRecord2(int index) {
        // The int is narrowed to a short, so a value outside the short range wraps.
        this.index = (short) index;
    }

    @Override
    public void readFrom(byte[] record, int offset, int size) throws MetafileException, IOException {
        index = BinaryCodec.readShort(record, offset);
    }

    @Override
    public int getType() {
        // Returns 0 as a placeholder type. The subclasses shown override it with their own
        // numbers.
        return 0;
    }

    @Override
    public void remap(int[] indexMapping) {
        index = mapIndex(indexMapping, index);
    }

    @Override
    public int getSize() {
        return 2;
    }

    @Override
    public int writeTo(byte[] data, int offset) {
        BinaryCodec.writeShort(data, offset, index);
        return offset + 2;
    }
}
