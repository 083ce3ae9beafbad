/*
 * Base for records whose payload is a single 16-bit value that is read, written and sized as two
 * bytes. Subclasses assign value in their constructors and supply the record type and render step.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.io.IOException;

/**
 * Base class for simple short-setting records.
 */
abstract class ShortRecord extends MetafileRecord2 {

    short value;

    @Override
    public void readFrom(byte[] record, int offset, int size) throws MetafileException, IOException {
        value = BinaryCodec.readShort(record, offset);
    }

    @Override
    public int getSize() {
        return Short.SIZE / Byte.SIZE;
    }

    @Override
    public int writeTo(byte[] data, int offset) {
        BinaryCodec.writeShort(data, offset, value);
        // Returns the offset just past the two bytes written.
        return offset + (Short.SIZE / Byte.SIZE);
    }
}
