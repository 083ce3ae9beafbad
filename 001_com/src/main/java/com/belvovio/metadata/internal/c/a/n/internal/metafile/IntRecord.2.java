/*
 * Stores a 32-bit handle as a four-byte record of type 0x25; on replay it selects that handle on
 * the renderer before the base step runs.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.io.IOException;

final class IntRecord extends EmfDataRecord {
    public IntRecord() {
    }

    public IntRecord(int metaHandle) {
        value = metaHandle;
    }

    @Override
    public void read(byte[] buf, int byteOffset, int recSize)
            throws MetafileException, IOException {
        value = BinaryCodec.readInt(buf, byteOffset);
    }

    @Override
    public void applyTo(int[] offsets) {
        // The handle is replaced by remapHandle's result for the offsets table, so write and
        // writeTo called afterwards use the remapped value.
        value = remapHandle(offsets, value);
    }

    @Override
    public int getRecordType() {
        return 0x25;
    }

    @Override
    public int getDataSize() {
        return 4;
    }

    @Override
    public int write(byte[] buf, int byteOffset) {
        BinaryCodec.writeInt(buf, byteOffset, value);
        return byteOffset + 4;
    }

    @Override
    public void writeTo(Java2DRenderer g2d, Metafile header, int pos)
            throws MetafileException {
        g2d.selectObject(value);
        super.writeTo(g2d, header, pos);
    }

    int value;
}
