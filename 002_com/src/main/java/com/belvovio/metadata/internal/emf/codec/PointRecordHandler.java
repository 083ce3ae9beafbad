/*
 * Reads and writes a record whose payload is one point stored as two ints, x then y. Both
 * directions use the same order, so an unchanged record written back yields the same eight payload
 * bytes it was read from.
 */
package com.belvovio.metadata.internal.emf.codec;

import com.belvovio.metadata.internal.imaging.core.api.Point;
import com.belvovio.metadata.internal.imaging.core.api.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.imaging.core.api.fileformats.emf.emf.records.PointRecord;
import com.belvovio.metadata.internal.imaging.core.api.internal.binaryio.BinaryReader;
import com.belvovio.metadata.internal.imaging.core.api.internal.binaryio.BinaryWriter;
import com.belvovio.metadata.internal.imaging.core.api.internal.context.ReadContext;
import com.belvovio.metadata.internal.imaging.core.api.internal.context.WriteContext;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.dY.BaseRecordCodec;

/**
 * Handler for reading and writing PointRecord objects.
 */
public class PointRecordHandler extends BaseRecordCodec {
    /**
     * Reads an record into array of EMF records.
     *
     * @param records The array of EMF records.
     * @param reader  The binary reader implementation that is positioned at the beginning of an record.
     * @param context The read context.
     * @return True if the record was read; otherwise false.
     */
    @Override
    public boolean readRecord(EmfRecord[] records, BinaryReader reader, ReadContext context) {
        PointRecord record = new PointRecord(records[0]);
        // Java evaluates constructor arguments left to right, so the first int read becomes x and
        // the second y. Reordering these calls would swap the coordinates.
        record.setPoint(new Point(reader.readInt(), reader.readInt()));
        records[0] = record;
        return true;
    }

    @Override
    public void writeRecord(EmfRecord emfRecord, BinaryWriter writer, WriteContext context) {
        // Writes x then y, matching the order readRecord consumed them in.
        PointRecord record = ObjectConverter.<PointRecord>castTo(emfRecord, PointRecord.class);
        writer.writeInt(record.getPoint().getX());
        writer.writeInt(record.getPoint().getY());
    }
}
