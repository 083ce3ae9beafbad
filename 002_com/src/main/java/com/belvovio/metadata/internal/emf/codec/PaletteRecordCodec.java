/*
 * Converts a palette record between its body, one point structure handled by PointCodec, and a
 * PaletteRecord.
 */
package com.belvovio.metadata.internal.emf.codec;

import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.emf.emf.records.PaletteRecord;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.context.ReadContext;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.context.WriteContext;
import com.belvovio.metadata.internal.c.a.i.internal.dY.BaseRecordCodec;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.PointCodec;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

public class PaletteRecordCodec extends BaseRecordCodec {
    /**
     * Wraps record[0] as a PaletteRecord and reads its point through PointCodec. It stores the
     * typed record back into slot 0 and always returns true.
     */
    @Override
    public boolean readRecord(EmfRecord[] record, BinaryReader reader, ReadContext ctx) {
        PaletteRecord rec = new PaletteRecord(record[0]);
        rec.setPoint(PointCodec.readPoint(reader));

        record[0] = rec;
        return true;
    }

    @Override
    public void writeRecord(EmfRecord record, BinaryWriter writer, WriteContext ctx) {
        PointCodec.writePoint(writer, ObjectConverter.castTo(record, PaletteRecord.class).getPoint());
    }

}
