/*
 * Reads and writes a miter-limit record whose payload is one int32. readRecord replaces the
 * generic record in record[0] with the typed one after reading the limit. writeRecord casts the
 * incoming record and writes the limit back in the same four-byte form.
 */
package com.belvovio.metadata.internal.emf.codec;

import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.codeccontext.ReadContext;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.codeccontext.WriteContext;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.binaryio.BinaryReader;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.binaryio.BinaryWriter;
import com.belvovio.metadata.internal.c.a.i.internal.dY.BaseRecordCodec;
import com.belvovio.metadata.internal.shaded.graphics.imaging.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

import com.belvovio.metadata.internal.shaded.graphics.imaging.fileformats.emf.emf.records.EmfMiterLimitRecord;

public class MiterLimitRecordCodec extends BaseRecordCodec {

    @Override
    public boolean readRecord(EmfRecord[] record, BinaryReader reader, ReadContext context) {
        EmfMiterLimitRecord miterLimitRecord = new EmfMiterLimitRecord(record[0]);
        // The limit is read as an int32, not a float, so writing it back reproduces the same four
        // bytes.
        miterLimitRecord.setMiterLimit(reader.readInt32());

        record[0] = miterLimitRecord;
        return true;
    }

    @Override
    public void writeRecord(EmfRecord p, BinaryWriter writer, WriteContext context) {
        writer.writeInt32(ObjectConverter.castTo(p, EmfMiterLimitRecord.class).getMiterLimit());
    }
}
