/*
 * Reads and writes a bitmap-bits record in a fixed order: a bounds rectangle, six int32
 * destination and source values, four int32 bitmap location values, a usage value, a raster
 * operation and then the bitmap itself. Reading captures where the record starts so that
 * BoundsHelper can locate the bitmap from the four location values. Writing recomputes those four
 * values from the bitmap and the current writer position before emitting them. Because every field
 * is read or written in sequence, the field order in readRecord and writeRecord must stay the
 * same.
 */
package com.belvovio.metadata.internal.emf.codec;

import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.codeccontext.ReadContext;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.codeccontext.WriteContext;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.binaryio.BinaryReader;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.binaryio.BinaryWriter;
import com.belvovio.metadata.internal.c.a.i.internal.dY.BaseRecordCodec;
import com.belvovio.metadata.internal.shaded.graphics.imaging.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.shaded.graphics.imaging.fileformats.emf.emf.records.EmfDibBitsRecord;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.BoundsCodec;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.BoundsHelper;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

public class DibBitsRecordCodec extends BaseRecordCodec {
    @Override
    public boolean readRecord(EmfRecord[] record, BinaryReader reader, ReadContext context) {
        // start of the record, including its 8-byte header
        long position = reader.getBaseStream().getPosition() - 8;

        EmfDibBitsRecord bitsRecord = new EmfDibBitsRecord(record[0]);
        bitsRecord.setBounds(BoundsCodec.read(reader));

        bitsRecord.setDestX(reader.readInt32());
        bitsRecord.setDestY(reader.readInt32());
        bitsRecord.setSrcX(reader.readInt32());
        bitsRecord.setSrcY(reader.readInt32());
        bitsRecord.setSrcWidth(reader.readInt32());
        bitsRecord.setSrcHeight(reader.readInt32());

        int bitmapSrcLeft = reader.readInt32();
        int bitmapSrcTop = reader.readInt32();
        int bitmapSrcRight = reader.readInt32();
        int bitmapSrcBottom = reader.readInt32();
        // Usage has to be set before the helper is built, because the helper takes getUsage() as
        // an argument.
        bitsRecord.setUsage(reader.readInt32());
        bitsRecord.setRasterOperation(reader.readInt32());
        // The helper gets the record start, the record size and the four values just read, then
        // reads the bitmap from the same reader.
        bitsRecord.setBitmap(new BoundsHelper(position, bitsRecord.getSize(), bitmapSrcLeft, bitmapSrcTop, bitmapSrcRight,
                bitmapSrcBottom, bitsRecord.getUsage()).readBitmap(reader));

        record[0] = bitsRecord;

        return true;
    }

    @Override
    public void writeRecord(EmfRecord p, BinaryWriter writer, WriteContext context) {
        EmfDibBitsRecord record = ObjectConverter.castTo(p, EmfDibBitsRecord.class);
        BoundsCodec.write(writer, record.getBounds());
        writer.writeInt32(record.getDestX());
        writer.writeInt32(record.getDestY());
        writer.writeInt32(record.getSrcX());
        writer.writeInt32(record.getSrcY());
        writer.writeInt32(record.getSrcWidth());
        writer.writeInt32(record.getSrcHeight());

        // Adds 8, matching the header length subtracted in readRecord, and 24 for the six int32
        // fields still to be written before the bitmap; a writer at position 64 gives 8 + 64 + 24
        // = 96.
        int position = 8 + (int) writer.getBaseStream().getPosition() + 24;
        // These single-element arrays act as out parameters that computeOffsets fills.
        int[] left = {0};
        int[] top = {0};
        int[] right = {0};
        int[] bottom = {0};
        BoundsHelper.computeOffsets(position, record.getBitmap(), left, top, right, bottom);

        writer.writeInt32(left[0]);
        writer.writeInt32(top[0]);
        writer.writeInt32(right[0]);
        writer.writeInt32(bottom[0]);
        writer.writeInt32(record.getUsage());
        writer.writeInt32(record.getRasterOperation());
        BoundsHelper.writeBitmap(writer, record.getBitmap(), left[0], right[0]);
    }
}
