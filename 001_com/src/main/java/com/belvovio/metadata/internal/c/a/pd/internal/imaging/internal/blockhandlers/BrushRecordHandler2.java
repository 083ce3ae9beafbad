/*
 * Reads and writes a brush record that holds one IntegerCodec value. Reading decodes that value
 * into a BrushRecord, which replaces the generic block in the caller's array. Writing casts the
 * block back to BrushRecord and encodes the same value, so a round trip writes back exactly what
 * was read.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockhandlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers.ElementHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.WriteOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.IntegerCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.records.BrushRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ByteBlock;

public class BrushRecordHandler2 extends ElementHandler {
    /**
     * Builds the record from the incoming block, stores it in slot 0 and always returns true.
     */
    @Override
    public boolean readRecord(ByteBlock[] recordArr, BinaryReader reader, ReadOptions readOptions) {
        BrushRecord moveToRecord = new BrushRecord(recordArr[0]);
        moveToRecord.add(IntegerCodec.read(reader));
        recordArr[0] = moveToRecord;
        return true;
    }

    @Override
    public void writeRecord(ByteBlock record, BinaryWriter writer, WriteOptions writeOptions) {
        IntegerCodec.write(writer, ((BrushRecord) ValueConverter.tryCast(record, BrushRecord.class)).getInt());
    }
}
