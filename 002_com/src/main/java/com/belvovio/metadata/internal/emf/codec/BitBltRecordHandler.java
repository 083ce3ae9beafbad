/*
 * Reads and writes the body of a bit-block transfer record. The fixed fields come first: a bounds
 * rectangle, destination x and y, source x and y, source width and height, four offset and size
 * fields that locate the bitmap parts, usage, raster operation, and destination width and height.
 * The bitmap data follows them. On read, the four offset and size fields go only to BoundsHelper,
 * which loads the bitmap part relative to the record start. On write, BoundsHelper.computeBounds
 * derives fresh values from the position where the fixed fields end, so offsets are never carried
 * over from the record object.
 */
package com.belvovio.metadata.internal.emf.codec;

import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.emf.emf.records.BitBltRecord;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.c.a.i.internal.dY.BaseRecordCodec;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.emfcontext.ReadContext;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.emfcontext.WriteContext;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.binaryio.BinaryReader;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.binaryio.BinaryWriter;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.BoundsCodec;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.BoundsHelper;

public class BitBltRecordHandler extends BaseRecordCodec {

    /**
     * Replaces recordIn[0] with a BitBltRecord built from it and filled from the stream, and
     * always reports success.
     */
    @Override
    public boolean readRecord(EmfRecord[] recordIn, BinaryReader reader, ReadContext context) {
        // The 8 header bytes have already been consumed, so subtracting 8 gives the record's
        // start, which BoundsHelper uses to resolve the offsets. For example, position 108 gives a
        // start of 100.
        long offset = reader.getBaseStream().getPosition() - 8L;

        BitBltRecord record = new BitBltRecord(recordIn[0]);
        record.setBounds(BoundsCodec.read(reader)); // Read bounds rectangle
        record.setDestX(reader.readInt()); // Read destination x position
        record.setDestY(reader.readInt()); // Read destination y position
        record.setSrcX(reader.readInt()); // Read source x position
        record.setSrcY(reader.readInt()); // Read source y position
        record.setSrcWidth(reader.readInt());
        record.setSrcHeight(reader.readInt());
        // These four values stay in locals and only reach BoundsHelper; the record does not store
        // them.
        int offBmiSrc = reader.readInt();
        int cbBmiSrc = reader.readInt();
        int offBitsSrc = reader.readInt();
        int cbBitsSrc = reader.readInt();
        record.setUsage(reader.readInt());
        record.setRop(reader.readInt());
        record.setDestWidth(reader.readInt());
        record.setDestHeight(reader.readInt());

        // This has to run after every fixed field is read, because it needs the usage value and
        // the record size from the header.
        record.setBoundsInfo(new BoundsHelper(offset, record.getSize(), offBmiSrc, cbBmiSrc, offBitsSrc, cbBitsSrc, record.getUsage()).read(reader));

        recordIn[0] = record;
        return true;
    }

    /**
     * recordIn must be a BitBltRecord. The field order here mirrors readRecord exactly.
     */
    @Override
    public void writeRecord(EmfRecord recordIn, BinaryWriter writer, WriteContext context) {
        BitBltRecord record = ObjectConverter.castTo(recordIn, BitBltRecord.class);
        BoundsCodec.write(writer, record.getBounds()); // write bounds
        writer.writeInt(record.getDestX()); // write destination x
        writer.writeInt(record.getDestY()); // write destination y
        writer.writeInt(record.getSrcX()); // write source x
        writer.writeInt(record.getSrcY()); // write source y
        writer.writeInt(record.getSrcWidth());
        writer.writeInt(record.getSrcHeight());

        // This is where the bitmap data will begin: the 8 header bytes, plus the current body
        // position, plus 32 bytes for the eight ints still to be written. For example, position 40
        // gives 80.
        int offDest = 8 + (int)writer.getBaseStream().getPosition() + 32;
        int offBmiSrc = 0, cbBmiSrc = 0, offBitsSrc = 0, cbBitsSrc = 0;
        // offsets and sizes come back through one-element arrays
        int[] offBmiSrcOut = {0};
        int[] cbBmiSrcOut = {0};
        int[] offBitsSrcOut = {0};
        int[] cbBitsSrcOut = {0};
        BoundsHelper.computeBounds(offDest, record.getDataSize(), offBmiSrcOut, cbBmiSrcOut, offBitsSrcOut, cbBitsSrcOut);
        offBmiSrc = offBmiSrcOut[0];
        cbBmiSrc = cbBmiSrcOut[0];
        offBitsSrc = offBitsSrcOut[0];
        cbBitsSrc = cbBitsSrcOut[0];
        // The four computed values are written in the same order readRecord reads them.
        writer.writeInt(offBmiSrc);
        writer.writeInt(cbBmiSrc);
        writer.writeInt(offBitsSrc);
        writer.writeInt(cbBitsSrc);
        writer.writeInt(record.getUsage());
        writer.writeInt(record.getRop());
        writer.writeInt(record.getDestWidth());
        writer.writeInt(record.getDestHeight());

        // Emits the bitmap data last, using the same offsets that were just written into the fixed
        // fields.
        BoundsHelper.writeBounds(writer, record.getDataSize(), offBmiSrc, offBitsSrc);

    }
}
