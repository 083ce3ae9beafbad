package com.belvovio.metadata.internal.emfplus.handlers;

import com.belvovio.metadata.internal.core.graphics.imaging.internal.contexts.ReadContext;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.contexts.WriteContext;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.handling.EmfPlusRecordHandler;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.binaryio.BinaryReader;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.binaryio.BinaryWriter;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.emf.emfplus.records.EmfPlusRecord;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.emf.emfplus.records.PointPairRecord;

/**
 * Provides handling of point pair records.
 */
public class PointPairRecordHandler extends EmfPlusRecordHandler {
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
        PointPairRecord pointPairRecord = new PointPairRecord(records[0]);
        // X then Y, each read as a 16-bit value; swapping them would transpose the pair.
        pointPairRecord.setX(reader.readShort());
        pointPairRecord.setY(reader.readShort());
        records[0] = pointPairRecord;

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
        // The record must already be a PointPairRecord; shorts are written in the same X, Y order
        // as read.
        PointPairRecord pointPairRecord = ObjectConverter.castTo(record, PointPairRecord.class);
        writer.writeShort(pointPairRecord.getX());
        writer.writeShort(pointPairRecord.getY());
    }
}
