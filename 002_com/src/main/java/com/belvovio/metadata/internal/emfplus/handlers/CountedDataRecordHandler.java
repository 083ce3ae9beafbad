package com.belvovio.metadata.internal.emfplus.handlers;

import com.belvovio.metadata.internal.core.graphics.imaging.internal.contexts.ReadContext;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.contexts.WriteContext;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.handling.EmfPlusRecordHandler;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.helpers.ColorHelper;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.binaryio.BinaryReader;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.binaryio.BinaryWriter;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.emf.emfplus.records.CountedDataRecord;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.emf.emfplus.records.EmfPlusRecord;

/**
 * Provides handling of counted records.
 */
public final class CountedDataRecordHandler extends EmfPlusRecordHandler {
    /**
     * Reads record data.
     *
     * @param records Records array.
     * @param reader  Binary reader.
     * @param context Read context.
     * @return Boolean value.
     */
    @Override
    public boolean read(EmfPlusRecord[] records, BinaryReader reader, ReadContext context) {

        // Creating new Record Object
        CountedDataRecord countedRecord = new CountedDataRecord(records[0]);
        // Field order here (colour data, then three integers) must match write exactly, or every
        // later record in the stream shifts.
        countedRecord.setData(ColorHelper.read(reader));
        countedRecord.setFirst(reader.readInt());
        countedRecord.setSecond(reader.readInt());
        countedRecord.setThird(reader.readInt());

        // Replace existing record by new instance
        records[0] = countedRecord;
        return true;
    }

    /**
     * Writes record data.
     *
     * @param record Emf plus record.
     * @param writer write Binary writer.
     * @param context Write context.
     */
    @Override
    public void write(EmfPlusRecord record , BinaryWriter writer , WriteContext context) {
        // Write emits fields in the same order read consumed them.
        CountedDataRecord countedRecord = ObjectConverter.castTo(record, CountedDataRecord.class);
        ColorHelper.write(countedRecord.getData(), writer);
        writer.writeInt(countedRecord.getFirst());
        writer.writeInt(countedRecord.getSecond());
        writer.writeInt(countedRecord.getThird());
    }
}
