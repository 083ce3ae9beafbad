/*
 * Handles an EMF+ record whose body is two floats, a horizontal and a vertical scale, kept in an
 * EmfPlusSetScaleRecord. readRecord builds that record from record[0], reads X before Y, and
 * stores the typed record back in record[0]. writeRecord casts with castTo and writes X before Y,
 * so the two methods must keep this order to round-trip correctly.
 */
package com.belvovio.metadata.internal.emfplus.handlers;

import com.belvovio.metadata.internal.shaded.vendor.imaging.fileformats.emf.emfplus.records.EmfPlusRecord;
import com.belvovio.metadata.internal.shaded.vendor.imaging.fileformats.emf.emfplus.records.EmfPlusSetScaleRecord;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.binary.BinaryReader;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.binary.BinaryWriter;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.context.ReadContext;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.context.WriteContext;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.handlers.EmfPlusRecordHandler;

public class SetScaleRecordHandler extends EmfPlusRecordHandler {
    @Override
    public boolean readRecord(EmfPlusRecord[] record, BinaryReader reader, ReadContext context) {
        EmfPlusSetScaleRecord newRecord = new EmfPlusSetScaleRecord(record[0]);
        // No range check is made, so zero, negative or non-finite scales are kept exactly as read.
        newRecord.setScaleX(reader.readFloat());
        newRecord.setScaleY(reader.readFloat());
        record[0] = newRecord;
        return true;
    }

    @Override
    public void writeRecord(EmfPlusRecord record, BinaryWriter writer, WriteContext context) {
        EmfPlusSetScaleRecord emfPlusSetScaleRecord = ObjectConverter.<EmfPlusSetScaleRecord>castTo(record, EmfPlusSetScaleRecord.class);
        writer.writeFloat(emfPlusSetScaleRecord.getScaleX());
        writer.writeFloat(emfPlusSetScaleRecord.getScaleY());
    }
}
