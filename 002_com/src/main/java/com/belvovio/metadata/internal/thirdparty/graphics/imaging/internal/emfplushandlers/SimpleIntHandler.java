/*
 * Reads and writes a record body that is only a flags int. read builds a SimpleIntRecord from slot
 * 0 of the caller's array, sets the flags and replaces the slot, and write emits those flags.
 */
package com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.emfplushandlers;

import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.emf.emfplus.records.EmfPlusRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.emf.emfplus.records.SimpleIntRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.binaryio.BinaryReader;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.binaryio.BinaryWriter;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.context.ReadContext;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.context.WriteContext;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.emfplus.EmfPlusRecordHandler;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

public class SimpleIntHandler extends EmfPlusRecordHandler {
    @Override
    public boolean read(EmfPlusRecord[] emfRecord, BinaryReader reader, ReadContext context) {
        SimpleIntRecord record = new SimpleIntRecord(emfRecord[0]);
        record.setFlags(reader.readInt());
        // The slot replacement is the only way the typed record reaches the caller; read returns
        // true unless readInt throws.
        emfRecord[0] = record;

        return true;
    }

    @Override
    public void write(EmfPlusRecord emfRecord, BinaryWriter writer, WriteContext context) {
        SimpleIntRecord record = ObjectConverter.castTo(emfRecord, SimpleIntRecord.class);
        // Only the flags are written, matching the single int that read consumes.
        writer.writeInt(record.getFlags());
    }
}
