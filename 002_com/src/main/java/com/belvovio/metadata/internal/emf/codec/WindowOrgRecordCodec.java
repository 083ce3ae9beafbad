/*
 * Reads and writes a window-origin record whose payload passes through SizeCodec and is stored as
 * the record's extent. readRecord builds the typed record from record[0], reads the size and
 * returns it through record[0]. writeRecord casts the record and writes the extent with the same
 * codec.
 */
package com.belvovio.metadata.internal.emf.codec;

import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.codeccontext.ReadContext;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.codeccontext.WriteContext;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.binaryio.BinaryReader;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.binaryio.BinaryWriter;
import com.belvovio.metadata.internal.c.a.i.internal.dY.BaseRecordCodec;
import com.belvovio.metadata.internal.shaded.graphics.imaging.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.SizeCodec;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

import com.belvovio.metadata.internal.shaded.graphics.imaging.fileformats.emf.emf.records.EmfWindowOrgRecord;

public class WindowOrgRecordCodec extends BaseRecordCodec {

    @Override
    public boolean readRecord(EmfRecord[] record, BinaryReader reader, ReadContext context) {
        EmfWindowOrgRecord windowOrgRecord = new EmfWindowOrgRecord(record[0]);
        windowOrgRecord.setExtent(SizeCodec.read(reader));

        record[0] = windowOrgRecord;
        return true;
    }

    @Override
    public void writeRecord(EmfRecord p, BinaryWriter writer, WriteContext context) {
        // Using SizeCodec on both sides keeps the written bytes in the layout that readRecord
        // expects.
        SizeCodec.write(writer, ObjectConverter.castTo(p, EmfWindowOrgRecord.class).getExtent());
    }
}
