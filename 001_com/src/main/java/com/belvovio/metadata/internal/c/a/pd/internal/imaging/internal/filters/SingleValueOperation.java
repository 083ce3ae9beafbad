/*
 * Reads a single int into a SingleRecord and writes it back, so the record's payload is exactly
 * one int in both directions. On read, the typed record is placed into the caller's array slot.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.WriteOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.RecordHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.model.BaseRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.model.SingleRecord;

public class SingleValueOperation extends RecordHandler {
    @Override
    public boolean readRecordFields(BaseRecord[] record, BinaryReader reader, ReadOptions options) {
        SingleRecord rcd = new SingleRecord(record[0]);

        // There is no range check: any int from the stream is stored as it is.
        rcd.setValue(reader.readInt());
        record[0] = rcd;
        return true;
    }

    @Override
    public void configure(BaseRecord record, BinaryWriter binaryWriter, WriteOptions options) {
        // ValueConverter supplies the SingleRecord form of the incoming record before its value is
        // written.
        SingleRecord value = ValueConverter.convert(record, SingleRecord.class);
        binaryWriter.writeInt(value.getValue());
    }
}
