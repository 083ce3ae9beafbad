/*
 * Reads and writes a record whose whole payload is one bounds value, held on a PolylineRecord.
 * Both directions go through IntegerCodec, so the bytes read and the bytes written use the same
 * codec. readRecord replaces the raw block in records[0] with the parsed record and returns true.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockhandlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers.ElementHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.WriteOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.IntegerCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ByteBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.records.PolylineRecord;

public class BrushRecordHandler3 extends ElementHandler {
    @Override
    public boolean readRecord(ByteBlock[] records, BinaryReader reader, ReadOptions options) {
        PolylineRecord poly = new PolylineRecord(records[0]);
        // Bounds is the only field, so the reader stops right after it.
        poly.setBounds(IntegerCodec.readInt(reader));
        records[0] = poly;
        return true;
    }

    @Override
    public void writeRecord(ByteBlock block, BinaryWriter writer, WriteOptions options) {
        // The write mirrors the read, emitting only the bounds through IntegerCodec. The block
        // must be a PolylineRecord, as built by readRecord.
        IntegerCodec.writeInt(writer, ValueConverter.<PolylineRecord>tryCast(block, PolylineRecord.class).getBounds());
    }
}
