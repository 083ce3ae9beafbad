/*
 * Base for records that hold two fractions, an x and a y numerator and denominator, as four
 * shorts. The byte layout is the reverse of the field order: y denominator at offset 0, then y
 * numerator, x denominator, and x numerator at offset 6, as the field annotations mark. readFrom
 * and writeTo walk the same order, and getSize is always 8 bytes.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.io.IOException;

/**
 * Represents a base class for records with 4 shorts parameters.
 */
abstract class ShortQuadRecord extends MetafileRecord2 {

    /* 0x06 */ short xNumerator;
    /* 0x04 */ short xDenominator;
    /* 0x02 */ short yNumerator;
    /* 0x00 */ short yDenominator;

    /**
     * Leaves all four fields at 0, including both denominators, until readFrom fills them.
     */
    protected ShortQuadRecord() {
    }

    protected ShortQuadRecord(short xNumerator, short xDenominator, short yNumerator, short yDenominator) {
        this.xNumerator = xNumerator;
        this.xDenominator = xDenominator;
        this.yNumerator = yNumerator;
        this.yDenominator = yDenominator;
    }

    @Override
    public void readFrom(byte[] record, int offset, int size) throws MetafileException, IOException {
        // Reading in this reversed order matches writeTo, so a record read and written again keeps
        // each field in its place.
        yDenominator = BinaryCodec.readShort(record, offset);
        offset += 2;
        yNumerator = BinaryCodec.readShort(record, offset);
        offset += 2;
        xDenominator = BinaryCodec.readShort(record, offset);
        offset += 2;
        xNumerator = BinaryCodec.readShort(record, offset);
        offset += 2;
    }

    @Override
    public int getSize() {
        return 4 * 2;
    }

    @Override
    public int writeTo(byte[] data, int offset) {
        BinaryCodec.writeShort(data, offset, yDenominator);
        offset += 2;
        BinaryCodec.writeShort(data, offset, yNumerator);
        offset += 2;
        BinaryCodec.writeShort(data, offset, xDenominator);
        offset += 2;
        BinaryCodec.writeShort(data, offset, xNumerator);
        offset += 2;

        // The returned offset is always the start plus 8.
        return offset;
    }
}
