/*
 * Decodes and encodes a bitmap-bearing record: bounds, seven int fields, a color, a pixel size and
 * a usage value, then four ints that BoundsHelper uses to locate and read or write trailing data.
 * Reading takes a base position first so the helper can resolve those four values against it.
 * Writing works the four values out from the record's header info and the current stream position,
 * writes them, then gives the data to BoundsHelper. The field order on both sides must match
 * exactly.
 */
package com.belvovio.metadata.internal.emf.codec;

import com.belvovio.metadata.internal.shaded.graphics.imaging.fileformats.emf.emf.records.BitmapRecord;
import com.belvovio.metadata.internal.shaded.graphics.imaging.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.codeccontext.ReadContext;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.codeccontext.WriteContext;
import com.belvovio.metadata.internal.c.a.i.internal.dY.BaseRecordCodec;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.binaryio.BinaryReader;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.binaryio.BinaryWriter;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.BoundsCodec;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.BoundsHelper;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.SizeCodec;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.emfobjects.ColorRefCodec;

public class BitmapRecordCodec2 extends BaseRecordCodec
{
    // Methods
    @Override
    public boolean readRecord(EmfRecord[] outRecord, BinaryReader reader, ReadContext ctx)
    {
        // This is the position 8 bytes before the first field read here, and it is the reference
        // point for BoundsHelper; it must be taken before any read moves the stream.
        long p = reader.getBaseStream().getPosition() - 8;
        BitmapRecord record = new BitmapRecord(outRecord[0]);
        record.setBounds(BoundsCodec.read(reader));
        record.setField1(reader.readInt());
        record.setField2(reader.readInt());
        record.setField3(reader.readInt());
        record.setField4(reader.readInt());
        record.setField5(reader.readInt());
        record.setField6(reader.readInt());
        record.setField7(reader.readInt());
        record.setColor(ColorRefCodec.read(reader));
        record.setPixelSize(SizeCodec.read(reader));
        record.setUsage(reader.readInt());
        // These four ints are not stored on the record; they only feed the BoundsHelper below,
        // which is built once the stream is past the fixed part.
        int val1 = reader.readInt();
        int val2 = reader.readInt();
        int val3 = reader.readInt();
        int val4 = reader.readInt();
        
        record.setBoundsHelper(new BoundsHelper(p, record.getSize(), val1, val2, val3, val4, record.getUsage()).read(reader));
        outRecord[0] = record;
        return true;
    }

    @Override
    public void writeRecord(EmfRecord rec, BinaryWriter writer, WriteContext ctx)
    {
        BitmapRecord record = (BitmapRecord)ObjectConverter.castTo(rec, BitmapRecord.class);
        BoundsCodec.write(writer, record.getBounds());
        writer.writeInt(record.getField1());
        writer.writeInt(record.getField2());
        writer.writeInt(record.getField3());
        writer.writeInt(record.getField4());
        writer.writeInt(record.getField5());
        writer.writeInt(record.getField6());
        writer.writeInt(record.getField7());
        ColorRefCodec.write(writer, record.getColor());
        SizeCodec.write(writer, record.getPixelSize());
        writer.writeInt(record.getUsage());
        // Takes the position after the usage field, adds 16 for the four ints still to be written,
        // then adds 8; a position of 100 gives p = 124, which mirrors the 8-byte offset used when
        // reading.
        int p = 8 + (int)writer.getBaseStream().getPosition() + 16;
        int val1 = 0;
        int val2 = 0;
        int val3 = 0;
        int val4 = 0;
        int[] out1 = new int[1];
        int[] out2 = new int[1];
        int[] out3 = new int[1];
        int[] out4 = new int[1];
        // compute fills the four one-element arrays as out-parameters from p and the header info.
        BoundsHelper.compute(p, record.getHeaderInfo(), out1, out2, out3, out4);
        val1 = out1[0];
        val2 = out2[0];
        val3 = out3[0];
        val4 = out4[0];
        writer.writeInt(val1);
        writer.writeInt(val2);
        writer.writeInt(val3);
        writer.writeInt(val4);
        // Only val1 and val3 go on to the helper, which writes the trailing data after the four
        // ints, so those ints must be written first.
        BoundsHelper.write(writer, record.getHeaderInfo(), val1, val3);
    }
}
