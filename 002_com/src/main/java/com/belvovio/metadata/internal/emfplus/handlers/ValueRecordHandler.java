package com.belvovio.metadata.internal.emfplus.handlers;

import com.belvovio.metadata.internal.core.graphics.imaging.internal.contexts.ReadContext;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.contexts.WriteContext;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.handling.EmfPlusRecordHandler;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.helpers.PointHelper;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.binaryio.BinaryReader;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.binaryio.BinaryWriter;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.emf.emfplus.records.EmfPlusRecord;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.emf.emfplus.records.ValueRecord;

/**
 * Provides handling of value records.
 */
public class ValueRecordHandler extends EmfPlusRecordHandler {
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
        ValueRecord valueRecord = new ValueRecord(records[0]);
        // The body is one point; its encoding is left to the helper, which write must use
        // symmetrically.
        valueRecord.setPoint(PointHelper.read(reader));
        records[0] = valueRecord;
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
        // Uses the same helper as read so the point encoding round-trips unchanged.
        PointHelper.write(ObjectConverter.castTo(record, ValueRecord.class).getPoint(), writer);
    }
}
