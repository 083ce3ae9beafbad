/*
 * Reads and writes a record whose body is a single point. The read side wraps the incoming generic
 * record in a PointRecord and fills in its point. The write side emits only that point, so a
 * record read here writes back with the same number of bytes.
 */
package com.belvovio.metadata.internal.emf.codec;

import com.belvovio.metadata.internal.shaded.graphics.imaging.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.shaded.graphics.imaging.fileformats.emf.emf.records.PointRecord;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.codeccontext.ReadContext;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.codeccontext.WriteContext;
import com.belvovio.metadata.internal.c.a.i.internal.dY.BaseRecordCodec;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.binaryio.BinaryReader;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.binaryio.BinaryWriter;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.PointCodec;

public class ArcRecordCodec extends BaseRecordCodec
{
    // Methods
    @Override
    public boolean readRecord(EmfRecord[] outRecord, BinaryReader reader, ReadContext ctx)
    {
        // Builds the typed record from the one in outRecord[0], then overwrites that slot so the
        // caller gets the PointRecord back; it always returns true.
        PointRecord record = new PointRecord(outRecord[0]);
        record.setPoint(PointCodec.read(reader));
        outRecord[0] = record;
        return true;
    }

    @Override
    public void writeRecord(EmfRecord rec, BinaryWriter writer, WriteContext ctx)
    {
        // castTo turns the generic record into a PointRecord, and PointCodec writes its point as
        // the whole body.
        PointCodec.write(writer, ((PointRecord)ObjectConverter.castTo(rec, PointRecord.class)).getPoint());
    }
}
