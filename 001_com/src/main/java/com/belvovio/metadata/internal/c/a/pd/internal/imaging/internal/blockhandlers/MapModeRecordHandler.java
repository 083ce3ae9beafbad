/*
 * Reads and writes a record whose payload is one int, stored as the value of a TransformRecord.
 * readRecord wraps records[0] and reads the int, and writeRecord writes the same int back from the
 * cast record.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockhandlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers.ElementHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.WriteOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ByteBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.records.TransformRecord;

public class MapModeRecordHandler extends ElementHandler {
    @Override
    public boolean readRecord(ByteBlock[] records, BinaryReader reader, ReadOptions options) {
        TransformRecord movetoex = new TransformRecord(records[0]);
        // The int is stored as read, with no range check.
        movetoex.setValue(reader.readInt());
        records[0] = movetoex;
        return true;
    }

    @Override
    public void writeRecord(ByteBlock block, BinaryWriter writer, WriteOptions options) {
        // The block must be the TransformRecord produced on read, because only its value is
        // written.
        TransformRecord movetoex = ValueConverter.<TransformRecord>tryCast(block, TransformRecord.class);
        writer.writeInt(movetoex.getValue());
    }
}
