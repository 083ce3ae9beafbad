/*
 * Reads and writes a background-mode record whose payload is a single int32. readRecord wraps the
 * generic record in record[0] into the typed one, reads the value and stores the result back into
 * record[0]. writeRecord casts the record and emits the same int32, so both directions share one
 * four-byte layout.
 */
package com.belvovio.metadata.internal.emf.codec;

import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.codeccontext.ReadContext;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.codeccontext.WriteContext;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.binaryio.BinaryReader;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.binaryio.BinaryWriter;
import com.belvovio.metadata.internal.c.a.i.internal.dY.BaseRecordCodec;
import com.belvovio.metadata.internal.shaded.graphics.imaging.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

import com.belvovio.metadata.internal.shaded.graphics.imaging.fileformats.emf.emf.records.EmfBkModeRecord;

public class BkModeRecordCodec2 extends BaseRecordCodec {

    @Override
    public boolean readRecord(EmfRecord[] record, BinaryReader reader, ReadContext context) {
        EmfBkModeRecord bkMode = new EmfBkModeRecord(record[0]);
        bkMode.setBkMode(reader.readInt32());
        record[0] = bkMode;
        return true;
    }

    @Override
    public void writeRecord(EmfRecord p, BinaryWriter writer, WriteContext context) {
        // Relies on the record being the typed background-mode record that readRecord builds.
        writer.writeInt32(ObjectConverter.castTo(p, EmfBkModeRecord.class).getBkMode());
    }
}
