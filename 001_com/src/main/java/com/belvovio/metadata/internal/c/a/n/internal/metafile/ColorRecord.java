/*
 * Holds one Color for records that set a colour. The colour is read and written as a single
 * four-byte value through BinaryCodec, and subclasses supply the record type and what render does
 * with color.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.awt.Color;
import java.io.IOException;

/**
 * Base class for simple color-setting records.
 */
public abstract class ColorRecord extends MetafileRecord2 {

    Color color;

    protected ColorRecord() {
    }

    public ColorRecord(Color color) {
        this.color = color;
    }

    @Override
    public void readFrom(byte[] record, int offset, int size) throws MetafileException, IOException {
        color = BinaryCodec.readColor(record, offset);
    }

    @Override
    public int getSize() {
        // The payload is always exactly four bytes, whatever the colour.
        return Integer.SIZE / Byte.SIZE;
    }

    @Override
    public int writeTo(byte[] data, int offset) {
        BinaryCodec.writeColor(data, offset, color);
        // Returns the offset just past the colour, so a caller can continue writing from it.
        return offset + (Integer.SIZE / Byte.SIZE);
    }
}
