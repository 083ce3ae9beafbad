/*
 * Reads and writes a text-alignment record carried as one int32. The typed record is created from
 * the generic record in record[0] and returned in that slot after the value is read. writeRecord
 * casts the record and writes the value, matching the four-byte layout that readRecord consumes.
 */
package com.belvovio.metadata.internal.emf.codec;

import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.codeccontext.ReadContext;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.codeccontext.WriteContext;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.binaryio.BinaryReader;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.binaryio.BinaryWriter;
import com.belvovio.metadata.internal.c.a.i.internal.dY.BaseRecordCodec;
import com.belvovio.metadata.internal.shaded.graphics.imaging.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

import com.belvovio.metadata.internal.shaded.graphics.imaging.fileformats.emf.emf.records.EmfTextAlignRecord;

public class TextAlignRecordCodec2 extends BaseRecordCodec {

    @Override
    public boolean readRecord(EmfRecord[] record, BinaryReader reader, ReadContext context) {
        EmfTextAlignRecord textAlign = new EmfTextAlignRecord(record[0]);
        // The alignment is kept as the raw int32, so every bit that is read is written back
        // unchanged.
        textAlign.setTextAlign(reader.readInt32());

        record[0] = textAlign;
        return true;
    }

    @Override
    public void writeRecord(EmfRecord p, BinaryWriter writer, WriteContext context) {
        writer.writeInt32(ObjectConverter.castTo(p, EmfTextAlignRecord.class).getTextAlign());
    }
}
