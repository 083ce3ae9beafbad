/*
 * Record of type 51 carrying two 4-byte ints, read and written in firstValue then secondValue
 * order for an 8-byte payload. It draws nothing.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.io.IOException;

final class IntPairRecord extends EmfDataRecord {
    int firstValue;
    int secondValue;

    @Override
    public void read(byte[] buffer, int offset, int length) throws MetafileException, IOException {
        firstValue = BinaryCodec.readInt(buffer, offset);
        offset += 4;
        secondValue = BinaryCodec.readInt(buffer, offset);
    }

    @Override
    public int getType() {
        return RECORD_TYPE_51;
    }

    @Override
    public int getPayloadSize() {
        return 2 * 4;
    }

    /**
     * Keeps the same field order as read, so a round trip preserves both values.
     */
    @Override
    public int write(byte[] buffer, int offset) {
        BinaryCodec.writeInt(buffer, offset, firstValue);
        offset += 4;
        BinaryCodec.writeInt(buffer, offset, secondValue);
        offset += 4;
        // Returns the start offset plus 8; writing at 0 returns 8.
        return offset;
    }
}
