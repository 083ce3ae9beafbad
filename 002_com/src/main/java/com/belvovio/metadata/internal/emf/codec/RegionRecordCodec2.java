/*
 * Reads and writes an EllipseRecord stored as bounds then two points. Each piece goes through
 * BoundsCodec or PointCodec, and the order is the same in both directions so rewritten bytes match
 * what was read.
 */
package com.belvovio.metadata.internal.emf.codec;

import com.belvovio.metadata.internal.shaded.graphics.imaging.fileformats.emf.emf.records.EllipseRecord;
import com.belvovio.metadata.internal.shaded.graphics.imaging.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.codeccontext.ReadContext;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.codeccontext.WriteContext;
import com.belvovio.metadata.internal.c.a.i.internal.dY.BaseRecordCodec;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.binaryio.BinaryReader;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.binaryio.BinaryWriter;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.BoundsCodec;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.PointCodec;

public class RegionRecordCodec2 extends BaseRecordCodec
{
    // Methods
    @Override
    public boolean readRecord(EmfRecord[] outRecord, BinaryReader reader, ReadContext ctx)
    {
        // Reads bounds, then the first and second points, into a record derived from outRecord[0],
        // and returns it through that same slot; it always returns true.
        EllipseRecord record = new EllipseRecord(outRecord[0]);
        record.setBounds(BoundsCodec.read(reader));
        record.setPoint1(PointCodec.read(reader));
        record.setPoint2(PointCodec.read(reader));
        outRecord[0] = record;
        return true;
    }

    @Override
    public void writeRecord(EmfRecord rec, BinaryWriter writer, WriteContext ctx)
    {
        // After castTo yields the EllipseRecord, its bounds and two points are written in read
        // order.
        EllipseRecord record = (EllipseRecord)ObjectConverter.castTo(rec, EllipseRecord.class);
        BoundsCodec.write(writer, record.getBounds());
        PointCodec.write(writer, record.getPoint1());
        PointCodec.write(writer, record.getPoint2());
    }
}
