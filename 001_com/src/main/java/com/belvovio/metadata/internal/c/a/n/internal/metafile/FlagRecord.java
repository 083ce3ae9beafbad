/*
 * Carries one 32-bit int for a record of type 0x39; on replay it hands that int to the renderer as
 * the text alignment, then runs the base class step.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.io.IOException;

final class FlagRecord extends EmfDataRecord {
    @Override
    public void read(byte[] buf, int byteOffset, int recSize)
            throws MetafileException, IOException {
        value = BinaryCodec.readInt(buf, byteOffset);
    }

    @Override
    public int getRecordType() {
        return 0x39;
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
        g2d.setTextAlign(value);
        super.writeTo(g2d, header, pos);
    }

    int value;
    /**
     * MODE_ONE and MODE_TWO occupy distinct single bits, so both can be held in value at once.
     */
    final static int MODE_ONE = 0x01;
    final static int MODE_TWO = 0x02;
}
