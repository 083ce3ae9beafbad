/*
 * Converts a text-alignment record between its single 32-bit body field and a TextAlignRecord.
 */
package com.belvovio.metadata.internal.emf.codec;

import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.emf.emf.records.TextAlignRecord;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.context.ReadContext;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.context.WriteContext;
import com.belvovio.metadata.internal.c.a.i.internal.dY.BaseRecordCodec;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

public class TextAlignRecordCodec extends BaseRecordCodec {
    /**
     * Wraps record[0] as a TextAlignRecord and reads one int as the alignment value. It puts the
     * typed record back into slot 0 and always returns true.
     */
    @Override
    public boolean readRecord(EmfRecord[] record, BinaryReader reader, ReadContext ctx) {
        TextAlignRecord rec = new TextAlignRecord(record[0]);
        rec.setTextAlign(reader.readInt());

        record[0] = rec;
        return true;
    }

    @Override
    public void writeRecord(EmfRecord record, BinaryWriter writer, WriteContext ctx) {
        writer.writeInt(ObjectConverter.castTo(record, TextAlignRecord.class).getTextAlign());
    }
}
