/*
 * Converts a record whose body is a bounds structure followed by a position structure into a
 * PairRecord and back, delegating each part to its own codec.
 */
package com.belvovio.metadata.internal.emf.codec;

import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.emf.emf.records.PairRecord;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.context.ReadContext;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.context.WriteContext;
import com.belvovio.metadata.internal.c.a.i.internal.dY.BaseRecordCodec;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.BoundsCodec;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.wmfhandlers.PositionCodec;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

public class PairRecordCodec extends BaseRecordCodec {
    /**
     * Reads the bounds first and the position second; this order must match writeRecord. It then
     * replaces record[0] with the PairRecord and always returns true.
     */
    @Override
    public boolean readRecord(EmfRecord[] record, BinaryReader reader, ReadContext ctx) {
        PairRecord rec = new PairRecord(record[0]);
        rec.setBounds(BoundsCodec.readBounds(reader));
        rec.setPosition(PositionCodec.readPosition(reader));

        record[0] = rec;
        return true;
    }

    @Override
    public void writeRecord(EmfRecord record, BinaryWriter writer, WriteContext ctx) {
        PairRecord rec = ObjectConverter.castTo(record, PairRecord.class);
        BoundsCodec.writeBounds(writer, rec.getBounds());
        PositionCodec.writePosition(writer, rec.getPosition());
    }
}
