/*
 * Converts an EMF+ record whose body is a single colour value. readRecord wraps the base record
 * from record[0] in an EmfPlusColorRecord, lets ColorHelper decode the colour from the reader, and
 * stores the typed record back into record[0] for the caller. writeRecord casts the record with
 * castTo and hands its colour to ColorHelper. The body layout is therefore whatever ColorHelper
 * reads and writes, and this handler adds no count or flag of its own.
 */
package com.belvovio.metadata.internal.emfplus.handlers;

import com.belvovio.metadata.internal.shaded.vendor.imaging.fileformats.emf.emfplus.records.EmfPlusColorRecord;
import com.belvovio.metadata.internal.shaded.vendor.imaging.fileformats.emf.emfplus.records.EmfPlusRecord;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.binary.BinaryReader;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.binary.BinaryWriter;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.context.ReadContext;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.context.WriteContext;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.handlers.EmfPlusRecordHandler;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.recordio.ColorHelper;

public class ColorRecordHandler extends EmfPlusRecordHandler {
    @Override
    public boolean readRecord(EmfPlusRecord[] record, BinaryReader reader, ReadContext context) {
        EmfPlusColorRecord newRecord = new EmfPlusColorRecord(record[0]);
        newRecord.setColor(ColorHelper.read(reader));
        record[0] = newRecord;
        return true;
    }

    @Override
    public void writeRecord(EmfPlusRecord record, BinaryWriter writer, WriteContext context) {
        ColorHelper.write(ObjectConverter.<EmfPlusColorRecord>castTo(record, EmfPlusColorRecord.class).getColor(), writer);
    }
}
