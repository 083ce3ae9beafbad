/*
 * Handles an EMF+ record whose body is a single point, kept in an EmfPlusSetPointRecord.
 * readRecord builds that record from the base record in record[0], lets PointHelper decode the
 * point, and replaces record[0] with the typed record. writeRecord casts with castTo and passes
 * the point back to PointHelper. The byte layout of the point is therefore defined entirely by
 * PointHelper, and this handler adds no count or flag of its own.
 */
package com.belvovio.metadata.internal.emfplus.handlers;

import com.belvovio.metadata.internal.shaded.vendor.imaging.fileformats.emf.emfplus.records.EmfPlusRecord;
import com.belvovio.metadata.internal.shaded.vendor.imaging.fileformats.emf.emfplus.records.EmfPlusSetPointRecord;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.binary.BinaryReader;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.binary.BinaryWriter;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.context.ReadContext;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.context.WriteContext;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.handlers.EmfPlusRecordHandler;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.recordio.PointHelper;

public class SetPointRecordHandler extends EmfPlusRecordHandler {
    @Override
    public boolean readRecord(EmfPlusRecord[] record, BinaryReader reader, ReadContext context) {
        EmfPlusSetPointRecord newRecord = new EmfPlusSetPointRecord(record[0]);
        newRecord.setPoint(PointHelper.read(reader));
        record[0] = newRecord;
        return true;
    }

    @Override
    public void writeRecord(EmfPlusRecord record, BinaryWriter writer, WriteContext context) {
        PointHelper.write(ObjectConverter.<EmfPlusSetPointRecord>castTo(record, EmfPlusSetPointRecord.class).getPoint(), writer);
    }
}
