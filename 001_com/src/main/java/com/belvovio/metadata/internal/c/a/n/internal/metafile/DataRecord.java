/*
 * Holds one 32-bit int as the payload of a record of type 0x30, read and written through
 * BinaryCodec.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.io.IOException;

final class DataRecord extends EmfDataRecord {
    @Override
    public void read(byte[] buf, int byteOffset, int recSize)
            throws MetafileException, IOException {
        value = BinaryCodec.readInt(buf, byteOffset);
    }

    @Override
    public int getRecordType() {
        return 0x30;
    }

    @Override
    public int getDataSize() {
        return 4;
    }

    @Override
    public int write(byte[] buf, int byteOffset) {
        BinaryCodec.writeInt(buf, byteOffset, value);
        // Returns the offset just past the value, not a byte count.
        return byteOffset + 4;
    }

    int value;
}
