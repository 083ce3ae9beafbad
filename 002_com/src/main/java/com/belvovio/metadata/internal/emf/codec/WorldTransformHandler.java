/*
 * Reads and writes a BoundsRecord whose payload is a single bounds value, using BoundsCodec in
 * both directions. readRecord swaps the base record in slot 0 for the typed one, and writeRecord
 * casts back and writes the same bounds. The two layouts match only while BoundsCodec's readBounds
 * and writeBounds agree.
 */
package com.belvovio.metadata.internal.emf.codec;

import com.belvovio.metadata.internal.imaging.core.api.fileformats.emf.emf.records.BoundsRecord;
import com.belvovio.metadata.internal.imaging.core.api.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.imaging.core.api.internal.binaryio.BinaryReader;
import com.belvovio.metadata.internal.imaging.core.api.internal.binaryio.BinaryWriter;
import com.belvovio.metadata.internal.imaging.core.api.internal.context.ReadContext;
import com.belvovio.metadata.internal.imaging.core.api.internal.context.WriteContext;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.BoundsCodec;
import com.belvovio.metadata.internal.c.a.i.internal.dY.BaseRecordCodec;

/**
 * Handler for reading and writing BoundsRecord objects.
 */
public class WorldTransformHandler extends BaseRecordCodec {

    /**
     * Reads an record into array of EMF records.
     *
     * @param records The array of EMF records.
     * @param reader The binary reader implementation that is positioned at the beginning of an record.
     * @param context The read context.
     * @return True if the record was read; otherwise false.
     */
    @Override
    public boolean readRecord(EmfRecord[] records, BinaryReader reader, ReadContext context) {
        // The typed record is built from the base record the caller has already placed in slot 0.
        BoundsRecord record = new BoundsRecord(records[0]);
        record.setBounds(BoundsCodec.readBounds(reader));
        // The caller receives the typed record only through this slot; the return value just
        // reports success.
        records[0] = record;
        return true;
    }

    @Override
    public void writeRecord(EmfRecord emfRecord, BinaryWriter writer, WriteContext context) {
        // Only the bounds are written, the same single field readRecord consumes.
        BoundsRecord record = ObjectConverter.<BoundsRecord>castTo(emfRecord, BoundsRecord.class);
        BoundsCodec.writeBounds(writer, record.getBounds());
    }
}
