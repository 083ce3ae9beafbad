/*
 * Handles an EMF+ record whose whole body is a single Int32 object id, stored in an
 * EmfPlusDrawPathRecord. readRecord builds that record from the base record in record[0], reads
 * the id, and puts the typed record back into record[0] for the caller, returning true.
 * writeRecord casts with castTo and writes the id back, so the body is four bytes on both sides
 * and carries no count or flag.
 */
package com.belvovio.metadata.internal.emfplus.handlers;

import com.belvovio.metadata.internal.shaded.vendor.imaging.fileformats.emf.emfplus.records.EmfPlusDrawPathRecord;
import com.belvovio.metadata.internal.shaded.vendor.imaging.fileformats.emf.emfplus.records.EmfPlusRecord;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.binary.BinaryReader;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.binary.BinaryWriter;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.context.ReadContext;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.context.WriteContext;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.handlers.EmfPlusRecordHandler;

public class SetPathRecordHandler extends EmfPlusRecordHandler {
    @Override
    public boolean readRecord(EmfPlusRecord[] record, BinaryReader reader, ReadContext context) {
        EmfPlusDrawPathRecord newRecord = new EmfPlusDrawPathRecord(record[0]);
        newRecord.setObjectId(reader.readInt32());
        record[0] = newRecord;
        return true;
    }

    @Override
    public void writeRecord(EmfPlusRecord record, BinaryWriter writer, WriteContext context) {
        writer.writeInt32(ObjectConverter.<EmfPlusDrawPathRecord>castTo(record, EmfPlusDrawPathRecord.class).getObjectId());
    }
}
