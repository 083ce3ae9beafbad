/*
 * Converts a polygon-fill-mode record between its single 32-bit body field and a
 * PolyFillModeRecord.
 */
package com.belvovio.metadata.internal.emf.codec;

import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.emf.emf.records.PolyFillModeRecord;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.context.ReadContext;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.context.WriteContext;
import com.belvovio.metadata.internal.c.a.i.internal.dY.BaseRecordCodec;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

public class PolyFillModeRecordCodec extends BaseRecordCodec {
    /**
     * Builds a PolyFillModeRecord from record[0] and reads one int as the fill mode. It replaces
     * slot 0 with the typed record and always returns true.
     */
    @Override
    public boolean readRecord(EmfRecord[] record, BinaryReader reader, ReadContext ctx) {
        PolyFillModeRecord rec = new PolyFillModeRecord(record[0]);
        rec.setPolyFillMode(reader.readInt());

        record[0] = rec;
        return true;
    }

    @Override
    public void writeRecord(EmfRecord record, BinaryWriter writer, WriteContext ctx) {
        writer.writeInt(ObjectConverter.castTo(record, PolyFillModeRecord.class).getPolyFillMode());
    }
}
