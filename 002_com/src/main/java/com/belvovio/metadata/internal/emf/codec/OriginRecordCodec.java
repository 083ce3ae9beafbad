/*
 * Converts an origin record between its four 32-bit body fields, x, y, cx and cy, and an
 * OriginRecord, using the same layout as the extent codec.
 */
package com.belvovio.metadata.internal.emf.codec;

import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.emf.emf.records.OriginRecord;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.context.ReadContext;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.context.WriteContext;
import com.belvovio.metadata.internal.c.a.i.internal.dY.BaseRecordCodec;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

public class OriginRecordCodec extends BaseRecordCodec {
    /**
     * Reads x, y, cx and cy in that order into an OriginRecord built from map[0]. It stores the
     * record back into slot 0 and always returns true.
     */
    @Override
    public boolean readRecord(EmfRecord[] map, BinaryReader reader, ReadContext ctx) {
        OriginRecord rec = new OriginRecord(map[0]);
        rec.setX(reader.readInt());
        rec.setY(reader.readInt());
        rec.setCx(reader.readInt());
        rec.setCy(reader.readInt());

        map[0] = rec;
        return true;
    }

    @Override
    public void writeRecord(EmfRecord record, BinaryWriter writer, WriteContext ctx) {
        OriginRecord rec = ObjectConverter.castTo(record, OriginRecord.class);
        writer.writeInt(rec.getX());
        writer.writeInt(rec.getY());
        writer.writeInt(rec.getCx());
        writer.writeInt(rec.getCy());
    }
}
