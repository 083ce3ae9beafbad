/*
 * Reads and writes one bitmap-carrying record. The record has a fixed run of fields: bounds,
 * destination rectangle, raster operation, source origin, background colour, source size, usage,
 * four layout offsets and counts, and mask origin. A data block handled by BoundsHelper follows
 * them. Both methods walk the fields in the same order, so a field added to one must be added to
 * the other at the same place.
 */
package com.belvovio.metadata.internal.emf.codec;

import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.emf.emf.records.BitmapRecord;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.emf.emf.records.ObjectHandle;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.context.ReadContext;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.context.WriteContext;
import com.belvovio.metadata.internal.c.a.i.internal.dY.BaseRecordCodec;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.structs.ColorRefCodec;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.BoundsCodec;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.BoundsHelper;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.SizeCodec;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

public class BitmapRecordCodec extends BaseRecordCodec {
    /**
     * Replaces record[0] with a BitmapRecord built from the generic record and always returns
     * true, so the caller sees the typed record through the array.
     */
    @Override
    public boolean readRecord(EmfRecord[] record, BinaryReader reader, ReadContext ctx) {
        // Steps back 8 bytes from the current position, so with the reader at 108, start is 100.
        // BoundsHelper gets this base, the record size and the four layout values read below.
        long start = reader.getStream().getPosition() - 8L;
        BitmapRecord rec = new BitmapRecord(record[0]);
        rec.setBounds(BoundsCodec.readBounds(reader));
        rec.setDestX(reader.readInt());
        rec.setDestY(reader.readInt());
        rec.setDestWidth(reader.readInt());
        rec.setDestHeight(reader.readInt());
        rec.setRop(new ObjectHandle(reader.readInt()));
        rec.setSrcX(reader.readInt());
        rec.setSrcY(reader.readInt());
        rec.setBkColorSrc(ColorRefCodec.readColorRef(reader));
        rec.setSrcSize(SizeCodec.readSize(reader));
        rec.setUsage(reader.readInt());
        // These four values stay in locals and are not stored on the record; writeRecord
        // recomputes them rather than copying them.
        int offBmi = reader.readInt();
        int cbBmi = reader.readInt();
        int offBits = reader.readInt();
        int cbBits = reader.readInt();
        rec.setMaskX(reader.readInt());
        rec.setMaskY(reader.readInt());
        // Runs only after maskY has been read, so the reader is past every fixed field when
        // BoundsHelper reads the data block.
        rec.setLayout(new BoundsHelper(
                start,
                rec.getSize(),
                offBmi,
                cbBmi,
                offBits,
                cbBits,
                rec.getUsage()).read(reader)
        );

        record[0] = rec;
        return true;
    }

    /**
     * Writes the fields in exactly the order readRecord reads them, then the data block.
     */
    @Override
    public void writeRecord(EmfRecord record, BinaryWriter writer, WriteContext ctx) {
        BitmapRecord rec = ObjectConverter.castTo(record, BitmapRecord.class);
        BoundsCodec.writeBounds(writer, rec.getBounds());
        writer.writeInt(rec.getDestX());
        writer.writeInt(rec.getDestY());
        writer.writeInt(rec.getDestWidth());
        writer.writeInt(rec.getDestHeight());
        writer.writeInt(rec.getRop().getValue());
        writer.writeInt(rec.getSrcX());
        writer.writeInt(rec.getSrcY());
        ColorRefCodec.writeColorRef(writer, rec.getBkColorSrc());
        SizeCodec.writeSize(writer, rec.getSrcSize());
        writer.writeInt(rec.getUsage());

        int offBmi = 0, cbBmi = 0, offBits = 0, cbBits = 0;
        // The 24 covers the six ints still to be written after usage: four layout values and two
        // mask coordinates. The 8 matches the 8 bytes readRecord steps back. For example, with the
        // writer at 60, start is 8 + 60 + 24 = 92.
        int start = (8 + (int) writer.getStream().getPosition() + 24);
        // the layout values are returned through single-element arrays
        int[] offBmiOut = { offBmi };
        int[] cbBmiOut = { cbBmi };
        int[] offBitsOut = { offBits };
        int[] cbBitsOut = { cbBits };
        BoundsHelper.computeLayout(
                start,
                rec.getDataSize(),
                offBmiOut,
                cbBmiOut,
                offBitsOut,
                cbBitsOut);
        // The values are taken back out of the arrays after the call, so a zero seed survives only
        // if computeLayout leaves that slot unchanged.
        offBmi = offBmiOut[0];
        cbBmi = cbBmiOut[0];
        offBits = offBitsOut[0];
        cbBits = cbBitsOut[0];
        writer.writeInt(offBmi);
        writer.writeInt(cbBmi);
        writer.writeInt(offBits);
        writer.writeInt(cbBits);
        writer.writeInt(rec.getMaskX());
        writer.writeInt(rec.getMaskY());
        // Comes last, after maskY, so the block lands at the position start was computed for.
        BoundsHelper.writeLayout(writer, rec.getDataSize(), offBmi, offBits);
    }
}
