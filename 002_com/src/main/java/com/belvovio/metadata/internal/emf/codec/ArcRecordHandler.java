/*
 * Turns the generic record in records[0] into an ArcRecord by reading a rectangle followed by one
 * int, and writes those two fields back in the same order. The read and write sides must stay in
 * step: a field added to one has to be added to the other at the same position, or the bytes of a
 * round-tripped record shift.
 */
package com.belvovio.metadata.internal.emf.codec;

import com.belvovio.metadata.internal.imaging.core.api.fileformats.emf.emf.records.ArcRecord;
import com.belvovio.metadata.internal.imaging.core.api.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.imaging.core.api.internal.binaryio.BinaryReader;
import com.belvovio.metadata.internal.imaging.core.api.internal.binaryio.BinaryWriter;
import com.belvovio.metadata.internal.imaging.core.api.internal.context.ReadContext;
import com.belvovio.metadata.internal.imaging.core.api.internal.context.WriteContext;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.dY.BaseRecordCodec;
import com.belvovio.metadata.internal.imaging.core.api.internal.objectcodecs.RectCodec;

/**
 * Handler for reading and writing ArcRecord objects.
 */
public class ArcRecordHandler extends BaseRecordCodec {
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
        // The ArcRecord is built from the base record the caller has already placed in slot 0, so
        // that slot must be filled before this handler runs.
        ArcRecord arcRecord = new ArcRecord(records[0]);
        arcRecord.setRect(RectCodec.readRect(reader));
        arcRecord.setValue(reader.readInt());
        // The array works as an out parameter: replacing slot 0 is the only way the typed record
        // reaches the caller.
        records[0] = arcRecord;
        return true;
    }

    @Override
    public void writeRecord(EmfRecord emfRecord, BinaryWriter writer, WriteContext context) {
        // The rectangle is written first and the int second, the same order readRecord uses.
        RectCodec.writeRect(writer, ObjectConverter.<ArcRecord>castTo(emfRecord, ArcRecord.class).getRect());
        writer.writeInt(ObjectConverter.<ArcRecord>castTo(emfRecord, ArcRecord.class).getValue());
    }
}
