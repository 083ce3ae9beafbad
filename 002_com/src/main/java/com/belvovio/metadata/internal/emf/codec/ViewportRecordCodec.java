/*
 * Reads and writes a viewport record holding two int32 values, X then Y. readRecord wraps
 * record[0] into the typed record, reads both values and returns it through record[0]. writeRecord
 * casts the record and writes X before Y.
 */
package com.belvovio.metadata.internal.emf.codec;

import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.codeccontext.ReadContext;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.codeccontext.WriteContext;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.binaryio.BinaryReader;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.binaryio.BinaryWriter;
import com.belvovio.metadata.internal.c.a.i.internal.dY.BaseRecordCodec;
import com.belvovio.metadata.internal.shaded.graphics.imaging.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

import com.belvovio.metadata.internal.shaded.graphics.imaging.fileformats.emf.emf.records.EmfViewportRecord;

public class ViewportRecordCodec extends BaseRecordCodec {

    @Override
    public boolean readRecord(EmfRecord[] record, BinaryReader reader, ReadContext context) {
        EmfViewportRecord viewportRecord = new EmfViewportRecord(record[0]);
        viewportRecord.setX(reader.readInt32());
        // Y must follow X; the writer emits them in the same order, so swapping the order on
        // either side would exchange the two values on a round trip.
        viewportRecord.setY(reader.readInt32());

        record[0] = viewportRecord;
        return true;
    }

    @Override
    public void writeRecord(EmfRecord p, BinaryWriter writer, WriteContext context) {
        EmfViewportRecord viewportRecord = ObjectConverter.castTo(p, EmfViewportRecord.class);
        writer.writeInt32(viewportRecord.getX());
        writer.writeInt32(viewportRecord.getY());
    }
}
