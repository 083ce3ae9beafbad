/*
 * Converts an extent record between its four 32-bit body fields, x, y, cx and cy, and an
 * ExtentRecord.
 */
package com.belvovio.metadata.internal.emf.codec;

import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.emf.emf.records.ExtentRecord;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.context.ReadContext;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.context.WriteContext;
import com.belvovio.metadata.internal.c.a.i.internal.dY.BaseRecordCodec;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

public class ExtentRecordCodec extends BaseRecordCodec {
    /**
     * Reads the four ints in the order x, y, cx, cy into a new ExtentRecord built from map[0]. It
     * stores the record back into slot 0 and always returns true.
     */
    @Override
    public boolean readRecord(EmfRecord[] map, BinaryReader reader, ReadContext ctx) {
        ExtentRecord rec = new ExtentRecord(map[0]);
        rec.setX(reader.readInt());
        rec.setY(reader.readInt());
        rec.setCx(reader.readInt());
        rec.setCy(reader.readInt());

        map[0] = rec;
        return true;
    }

    @Override
    public void writeRecord(EmfRecord record, BinaryWriter writer, WriteContext ctx) {
        ExtentRecord rec = ObjectConverter.castTo(record, ExtentRecord.class);
        writer.writeInt(rec.getX());
        writer.writeInt(rec.getY());
        writer.writeInt(rec.getCx());
        writer.writeInt(rec.getCy());
    }
}
