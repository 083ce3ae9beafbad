/*
 * Handles records whose whole payload is a single int32 value. readRecord wraps the generic record
 * in record[0] into the typed single-int record, reads the value and hands it back through
 * record[0]. writeRecord casts the record and writes the value, so a read followed by a write
 * reproduces the same four bytes.
 */
package com.belvovio.metadata.internal.emf.codec;

import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.codeccontext.ReadContext;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.codeccontext.WriteContext;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.binaryio.BinaryReader;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.binaryio.BinaryWriter;
import com.belvovio.metadata.internal.c.a.i.internal.dY.BaseRecordCodec;
import com.belvovio.metadata.internal.shaded.graphics.imaging.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.shaded.graphics.imaging.fileformats.emf.emf.records.EmfSingleIntRecord;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

public class SingleIntRecordCodec extends BaseRecordCodec {
    @Override
    public boolean readRecord(EmfRecord[] record, BinaryReader reader, ReadContext context) {
        EmfSingleIntRecord intRecord = new EmfSingleIntRecord(record[0]);
        // No range check is applied; any int32, including a negative one, is accepted.
        intRecord.setValue(reader.readInt32());
        record[0] = intRecord;
        return true;
    }

    @Override
    public void writeRecord(EmfRecord p, BinaryWriter writer, WriteContext context) {
        writer.writeInt32(ObjectConverter.castTo(p, EmfSingleIntRecord.class).getValue());
    }
}
