/*
 * Maps a fill-mode record to one int32 in both directions. The typed record is built from the
 * generic one in record[0] and returned in that same slot. writeRecord writes the value back from
 * the cast record, so the payload is exactly four bytes either way.
 */
package com.belvovio.metadata.internal.emf.codec;

import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.codeccontext.ReadContext;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.codeccontext.WriteContext;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.binaryio.BinaryReader;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.binaryio.BinaryWriter;
import com.belvovio.metadata.internal.c.a.i.internal.dY.BaseRecordCodec;
import com.belvovio.metadata.internal.shaded.graphics.imaging.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

import com.belvovio.metadata.internal.shaded.graphics.imaging.fileformats.emf.emf.records.EmfFillModeRecord;

public class FillModeRecordCodec extends BaseRecordCodec {

    @Override
    public boolean readRecord(EmfRecord[] record, BinaryReader reader, ReadContext context) {
        EmfFillModeRecord fillRecord = new EmfFillModeRecord(record[0]);
        // The value is stored as read, without any check against a set of allowed modes.
        fillRecord.setFillMode(reader.readInt32());
        record[0] = fillRecord;
        return true;
    }

    @Override
    public void writeRecord(EmfRecord p, BinaryWriter writer, WriteContext context) {
        writer.writeInt32(ObjectConverter.castTo(p, EmfFillModeRecord.class).getFillMode());
    }
}
