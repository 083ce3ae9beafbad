/*
 * Reads and writes a record body that is a single 32-bit integer. read wraps slot 0 of the
 * caller's array in an IntRecord holding the value and puts it back in that slot, and write emits
 * the value unchanged.
 */
package com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.emfplushandlers;

import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.emf.emfplus.records.EmfPlusRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.emf.emfplus.records.IntRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.binaryio.BinaryReader;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.binaryio.BinaryWriter;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.context.ReadContext;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.context.WriteContext;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.emfplus.EmfPlusRecordHandler;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

/**
 * Int record
 */
public class IntRecordHandler extends EmfPlusRecordHandler {

    @Override
    public boolean read(EmfPlusRecord[] emfRecord, BinaryReader reader, ReadContext context) {
        IntRecord record = new IntRecord(emfRecord[0]);
        record.setValue(reader.readInt());
        // Writing the typed record back into the caller's array is how read hands back its result;
        // it returns true whenever readInt does not throw.
        emfRecord[0] = record;

        return true;
    }

    @Override
    public void write(EmfPlusRecord emfRecord, BinaryWriter writer, WriteContext context) {
        IntRecord record = ObjectConverter.castTo(emfRecord, IntRecord.class);
        // The body is just this one int, matching the single readInt in read.
        writer.writeInt(record.getValue());
    }
}
