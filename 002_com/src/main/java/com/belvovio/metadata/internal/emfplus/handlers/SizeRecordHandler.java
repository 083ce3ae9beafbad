package com.belvovio.metadata.internal.emfplus.handlers;

import com.belvovio.metadata.internal.core.graphics.imaging.internal.contexts.ReadContext;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.contexts.WriteContext;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.handling.EmfPlusRecordHandler;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.binaryio.BinaryReader;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.binaryio.BinaryWriter;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.emf.emfplus.records.EmfPlusRecord;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.emf.emfplus.records.SizeRecord;

/**
 * Provides handling of emf+ records.
 */
public class SizeRecordHandler extends EmfPlusRecordHandler {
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
        // Initialize new Record object
        SizeRecord sizeRecord = new SizeRecord(records[0]);
        // Width then height, each a 16-bit value; write must keep the same order and widths.
        sizeRecord.setWidth(reader.readShort());
        sizeRecord.setHeight(reader.readShort());

        records[0] = sizeRecord;
        return true;
    }

    /**
     * Writes record data.
     *
     * @param record Emf plus record.
     * @param context Write context.
     * @param writer write Binary writer.
     */
    @Override
    public void write(EmfPlusRecord record , BinaryWriter writer , WriteContext context) {
        // The record must already be a SizeRecord; two shorts are written in read order.
        SizeRecord sizeRecord = ObjectConverter.castTo(record, SizeRecord.class);
        writer.writeShort(sizeRecord.getWidth());
        writer.writeShort(sizeRecord.getHeight());
    }
}
