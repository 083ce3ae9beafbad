/*
 * Converts a clip-rectangle record between its body, one bounds structure handled by BoundsCodec,
 * and a ClipRectRecord.
 */
package com.belvovio.metadata.internal.emf.codec;

import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.emf.emf.records.ClipRectRecord;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.context.ReadContext;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.context.WriteContext;
import com.belvovio.metadata.internal.c.a.i.internal.dY.BaseRecordCodec;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.BoundsCodec;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

public class ClipRectRecordCodec extends BaseRecordCodec {
    /**
     * Builds a ClipRectRecord from record[0] and reads the bounds through BoundsCodec. It puts the
     * typed record back into slot 0 and always returns true.
     */
    @Override
    public boolean readRecord(EmfRecord[] record, BinaryReader reader, ReadContext ctx) {
        ClipRectRecord rec = new ClipRectRecord(record[0]);
        rec.setBounds(BoundsCodec.readBounds(reader));

        record[0] = rec;
        return true;
    }

    @Override
    public void writeRecord(EmfRecord record, BinaryWriter writer, WriteContext ctx) {
        BoundsCodec.writeBounds(writer, ObjectConverter.castTo(record, ClipRectRecord.class).getBounds());
    }
}
