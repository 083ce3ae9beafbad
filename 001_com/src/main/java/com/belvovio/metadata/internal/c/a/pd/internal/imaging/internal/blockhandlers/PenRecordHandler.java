/*
 * Parses a record made of a bounds value, a count and that many floats into a PolygonRecord.
 * Before reading the floats, the count is checked against the bytes left in the record. No write
 * step is defined in this class.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockhandlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers.ElementHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.IntegerCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ByteBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.records.PolygonRecord;

public class PenRecordHandler extends ElementHandler {
    @Override
    public boolean readRecord(ByteBlock[] records, BinaryReader reader, ReadOptions options) {
        // The record start is taken as 8 bytes before the current position. Start plus getSize()
        // gives the record's end for the check below.
        long recordStart = reader.getStream().getPosition() - 8;
        PolygonRecord poly = new PolygonRecord(records[0]);
        poly.setBounds(IntegerCodec.readInt(reader));
        poly.setCount(reader.readInt());
        // Bytes remaining in the record after the count field.
        long remaining = recordStart + poly.getSize() - reader.getStream().getPosition();
        // The product is computed in long so that a huge count cannot overflow an int and pass the
        // check. Worked example: remaining 16 allows counts 0 to 4, while 5 needs 20 bytes and
        // throws. A negative count always throws.
        if (poly.getCount() < 0 || (long) poly.getCount() * 4L > remaining) {
            throw new IllegalArgumentException("Invalid value count: " + poly.getCount());
        }
        // The check assumes 4 bytes per float read here.
        poly.setValues(reader.readFloat(poly.getCount()));
        records[0] = poly;
        return true;
    }
}
