/*
 * Moves a pair of floats between the stream and a PairRecord, first value then second, with no
 * validation or conversion in either direction. Reading and then writing therefore returns the
 * same two floats.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.WriteOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.RecordHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.model.BaseRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.model.PairRecord;

public class PairOperation extends RecordHandler {
    @Override
    public boolean readRecordFields(BaseRecord[] record, BinaryReader reader, ReadOptions options) {
        PairRecord innerRecord = new PairRecord(record[0]);

        // The order, first then second, is the on-stream order, and configure writes the floats in
        // the same sequence.
        innerRecord.setFirst(reader.readFloat());
        innerRecord.setSecond(reader.readFloat());

        // Hands the typed record back through the caller's array slot.
        record[0] = innerRecord;
        return true;
    }

    @Override
    public void configure(BaseRecord record, BinaryWriter binaryWriter, WriteOptions options) {
        PairRecord value = ValueConverter.convert(record, PairRecord.class);
        binaryWriter.writeFloat(value.getFirst());
        binaryWriter.writeFloat(value.getSecond());
    }
}
