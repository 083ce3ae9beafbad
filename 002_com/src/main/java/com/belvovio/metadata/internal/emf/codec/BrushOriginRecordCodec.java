/*
 * Converts a brush-origin record between its body, one structure handled by FieldCodec, and a
 * BrushOriginRecord.
 */
package com.belvovio.metadata.internal.emf.codec;

import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.emf.emf.records.BrushOriginRecord;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.context.ReadContext;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.context.WriteContext;
import com.belvovio.metadata.internal.c.a.i.internal.dY.BaseRecordCodec;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.structs.FieldCodec;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

public class BrushOriginRecordCodec extends BaseRecordCodec {
    /**
     * The array is named map but, as in the other codecs, holds the single record being read. Slot
     * 0 is replaced by the typed record and true is always returned.
     */
    @Override
    public boolean readRecord(EmfRecord[] map, BinaryReader reader, ReadContext ctx) {
        BrushOriginRecord rec = new BrushOriginRecord(map[0]);
        rec.setField(FieldCodec.readField(reader));

        map[0] = rec;
        return true;
    }

    @Override
    public void writeRecord(EmfRecord record, BinaryWriter writer, WriteContext ctx) {
        FieldCodec.writeField(writer, ObjectConverter.castTo(record, BrushOriginRecord.class).getField());
    }
}
