/*
 * Decodes a record carrying bounds, three points, seven int fields, a color, a pixel size and a
 * usage value, plus two sets of four ints. Each set drives its own BoundsHelper read of trailing
 * data. Both helpers resolve their values against one base position taken before any field is
 * read. The read order here must match the stream exactly.
 */
package com.belvovio.metadata.internal.emf.codec;

import com.belvovio.metadata.internal.shaded.graphics.imaging.fileformats.emf.emf.records.DibRecord;
import com.belvovio.metadata.internal.shaded.graphics.imaging.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.codeccontext.ReadContext;
import com.belvovio.metadata.internal.c.a.i.internal.dY.BaseRecordCodec;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.binaryio.BinaryReader;
import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.BoundsCodec;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.BoundsHelper;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.PointCodec;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.SizeCodec;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.emfobjects.ColorRefCodec;

public class DibRecordCodec extends BaseRecordCodec
{
    // Methods
    @Override
    public boolean readRecord(EmfRecord[] outRecord, BinaryReader reader, ReadContext ctx)
    {
        // This position, 8 bytes back, is taken before any read and is the shared base for both
        // BoundsHelper instances.
        long p = reader.getBaseStream().getPosition() - 8;
        DibRecord record = new DibRecord(outRecord[0]);
        record.setBounds(BoundsCodec.read(reader));
        Point2[] pts = new Point2[3];
        pts[0] = PointCodec.read(reader);
        pts[1] = PointCodec.read(reader);
        pts[2] = PointCodec.read(reader);
        record.setPoints(pts);
        record.setField1(reader.readInt());
        record.setField2(reader.readInt());
        record.setField3(reader.readInt());
        record.setField4(reader.readInt());
        record.setColor(ColorRefCodec.read(reader));
        record.setPixelSize(SizeCodec.read(reader));
        record.setUsage(reader.readInt());
        // This is the first set of four helper values; fields 5 to 7 sit between it and the second
        // set in the stream.
        int val1 = reader.readInt();
        int val2 = reader.readInt();
        int val3 = reader.readInt();
        int val4 = reader.readInt();
        record.setField5(reader.readInt());
        record.setField6(reader.readInt());
        record.setField7(reader.readInt());
        // This second set of four values is used only by the second BoundsHelper.
        int val1s = reader.readInt();
        int val2s = reader.readInt();
        int val3s = reader.readInt();
        int val4s = reader.readInt();
        // The two helpers read in turn from the current position, the first set's data before the
        // second's; both share p, the record size and the usage value.
        record.setBoundsHelper(new BoundsHelper(p, record.getSize(), val1, val2, val3, val4, record.getUsage()).read(reader));
        record.setSecondBoundsHelper(new BoundsHelper(p, record.getSize(), val1s, val2s, val3s, val4s, record.getUsage()).read(reader));
        outRecord[0] = record;
        return true;
    }
}
