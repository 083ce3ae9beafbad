package com.belvovio.metadata.internal.emfplus.handlers;

import com.belvovio.metadata.internal.core.graphics.imaging.internal.contexts.ReadContext;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.contexts.WriteContext;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.handling.EmfPlusRecordHandler;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.binaryio.BinaryReader;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.binaryio.BinaryWriter;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.emf.emfplus.records.EmfPlusRecord;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.emf.emfplus.records.OffsetRecord;

/**
 * Provides handling of offset records.
 */
public class OffsetRecordHandler extends EmfPlusRecordHandler {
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
        OffsetRecord offsetRecord = new OffsetRecord(records[0]);
        // The body is one 32-bit integer; the typed record then replaces the generic one in slot
        // zero.
        offsetRecord.setValue(reader.readInt());

        // Replace existing record by new instance
        records[0] = offsetRecord;
        return true;
    }

    /**
     * Writes record data.
     *
     * @param record Emf plus record.
     * @param context Write context.
     * @param writer Binary writer.
     */
    @Override
    public void write(EmfPlusRecord record , BinaryWriter writer , WriteContext context) {
        // Mirrors read with a single 32-bit integer.
        writer.writeInt(ObjectConverter.castTo(record, OffsetRecord.class).getValue());
    }
}
