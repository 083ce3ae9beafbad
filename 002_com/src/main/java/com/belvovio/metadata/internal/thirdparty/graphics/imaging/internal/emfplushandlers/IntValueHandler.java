/*
 * Reads and writes a record body consisting of one 32-bit value. read builds an IntValueRecord
 * from slot 0 of the caller's array, stores the value and replaces the slot, and write emits that
 * same value with no other fields.
 */
package com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.emfplushandlers;

import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.emf.emfplus.records.EmfPlusRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.emf.emfplus.records.IntValueRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.binaryio.BinaryReader;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.binaryio.BinaryWriter;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.context.ReadContext;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.context.WriteContext;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.emfplus.EmfPlusRecordHandler;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

/**
 * Int Value record
 */
public class IntValueHandler extends EmfPlusRecordHandler {
    @Override
    public boolean read(EmfPlusRecord[] emfRecord, BinaryReader reader, ReadContext context) {
        IntValueRecord record = new IntValueRecord(emfRecord[0]);
        record.setValue(reader.readInt());
        // The caller sees the typed record only through this slot replacement; nothing else is
        // returned except true.
        emfRecord[0] = record;

        return true;
    }

    @Override
    public void write(EmfPlusRecord emfRecord, BinaryWriter writer, WriteContext context) {
        IntValueRecord record = ObjectConverter.castTo(emfRecord, IntValueRecord.class);
        // A single writeInt mirrors the single readInt, so the body length is the same in both
        // directions.
        writer.writeInt(record.getValue());
    }
}
