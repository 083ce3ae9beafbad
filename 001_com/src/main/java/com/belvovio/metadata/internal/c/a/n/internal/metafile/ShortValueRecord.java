/*
 * Record of type 0x0127 with one short payload. Its render passes that value to the renderer's
 * popStateTo before the base render. Reading, writing and size follow the same two-byte layout as
 * ShortRecord, but the class extends MetafileRecord2 directly.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.io.IOException;

/**
 * Represents a record which restores a saved graphics state.
 */
public final class ShortValueRecord extends MetafileRecord2 {

    short value;

    @Override
    public void readFrom(byte[] record, int offset, int size) throws MetafileException, IOException {
        value = BinaryCodec.readShort(record, offset);
    }

    @Override
    public int getType() {
        return 0x0127;
    }

    @Override
    public int getSize() {
        return 2;
    }

    @Override
    public int writeTo(byte[] data, int offset) {
        BinaryCodec.writeShort(data, offset, value);
        return offset + 2;
    }

    @Override
    public void render(Java2DRenderer renderer, Metafile metafile, int recordNumber) throws MetafileException {
        // The value is passed to the renderer unchanged.
        renderer.popStateTo(value);
        super.render(renderer, metafile, recordNumber);
    }
}
