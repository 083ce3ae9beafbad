/*
 * Reads and writes a transformed bit-block transfer record. The fixed fields come first: bounds,
 * the destination rectangle, a SizeCodec value kept as the transform size, the source origin, a
 * TextCodec description, a SizeCodec value kept as the source background color, usage, four offset
 * and size fields, and source width and height. The bitmap data follows them. On read, the offsets
 * go only to BoundsHelper, which loads the bitmap part relative to the record start. On write,
 * BoundsHelper.computeBounds recomputes the offsets from where the fixed fields end.
 */
package com.belvovio.metadata.internal.emf.codec;

import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.emf.emf.records.TransformedBltRecord;
import com.belvovio.metadata.internal.c.a.i.internal.dY.BaseRecordCodec;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.emfcontext.ReadContext;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.emfcontext.WriteContext;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.binaryio.BinaryReader;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.binaryio.BinaryWriter;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.emfdata.TextCodec;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.BoundsCodec;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.BoundsHelper;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.SizeCodec;

public class TransformedBltRecordHandler extends BaseRecordCodec {
    /**
     * Replaces recordIn[0] with a TransformedBltRecord built from it and filled from the stream,
     * and always returns true.
     */
    @Override
    public boolean readRecord(EmfRecord[] recordIn, BinaryReader reader, ReadContext context) {
        // Subtracting the 8 header bytes already consumed gives the record start that BoundsHelper
        // resolves offsets against. For example, position 58 gives 50.
        long offset = reader.getBaseStream().getPosition() - 8L;

        TransformedBltRecord record = new TransformedBltRecord(recordIn[0]);
        record.setBounds(BoundsCodec.read(reader));
        record.setDestX(reader.readInt());
        record.setDestY(reader.readInt());
        record.setDestWidth(reader.readInt());
        record.setDestHeight(reader.readInt());
        // The transform size and the background color are both decoded with SizeCodec, so each
        // takes whatever length that codec reads.
        record.setXformSize(SizeCodec.read(reader));
        record.setSrcX(reader.readInt());
        record.setSrcY(reader.readInt());
        record.setDescription(TextCodec.read(reader));
        record.setSrcBkColor(SizeCodec.read(reader));
        record.setUsage(reader.readInt());

        // These four values stay in locals for BoundsHelper; the record does not keep them.
        int offBmiSrc = reader.readInt();
        int cbBmiSrc = reader.readInt();
        int offBitsSrc = reader.readInt();
        int cbBitsSrc = reader.readInt();
        record.setSrcWidth(reader.readInt());
        record.setSrcHeight(reader.readInt());

        // This has to follow the last fixed field, because it uses the usage value and the record
        // size.
        record.setBoundsInfo(new BoundsHelper(offset, record.getSize(), offBmiSrc, cbBmiSrc, offBitsSrc, cbBitsSrc, record.getUsage()).read(reader));

        recordIn[0] = record;
        return true;
    }

    /**
     * recordIn must be a TransformedBltRecord. The field order mirrors readRecord, including both
     * SizeCodec values and the TextCodec description.
     */
    @Override
    public void writeRecord(EmfRecord recordIn, BinaryWriter writer, WriteContext context) {
        TransformedBltRecord record = ObjectConverter.castTo(recordIn, TransformedBltRecord.class);

        BoundsCodec.write(writer, record.getBounds()); // write bounds
        writer.writeInt(record.getDestX()); // write destination x
        writer.writeInt(record.getDestY()); // write destination y
        writer.writeInt(record.getDestWidth()); // write destination width
        writer.writeInt(record.getDestHeight()); // write destination height
        SizeCodec.write(writer, record.getXformSize());

        writer.writeInt(record.getSrcX()); // write source x
        writer.writeInt(record.getSrcY()); // write source y
        TextCodec.write(writer, record.getDescription());
        SizeCodec.write(writer, record.getSrcBkColor());

        writer.writeInt(record.getUsage()); // write bitmap usage

        // This is the start of the bitmap data: the 8 header bytes, plus the current body
        // position, plus 24 bytes for the six ints that follow usage. For example, position 90
        // gives 122.
        int offDest = 8 + (int)writer.getBaseStream().getPosition() + 24;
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
        // These are written in the order readRecord reads them, so a later read locates the same
        // bitmap parts.
        writer.writeInt(offBmiSrc);
        writer.writeInt(cbBmiSrc);
        writer.writeInt(offBitsSrc);
        writer.writeInt(cbBitsSrc);
        writer.writeInt(record.getSrcWidth());
        writer.writeInt(record.getSrcHeight());

        // Emits the bitmap data last, using the same offsets just written into the fixed fields.
        BoundsHelper.writeBounds(writer, record.getDataSize(), offBmiSrc, offBitsSrc);
    }
}
