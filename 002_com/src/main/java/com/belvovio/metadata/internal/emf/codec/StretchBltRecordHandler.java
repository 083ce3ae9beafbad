/*
 * Reads and writes a stretched bit-block transfer record. The fixed fields come first: bounds, the
 * destination rectangle, a raster operation, the source origin, a TextCodec value, a SizeCodec
 * value, usage, four offset and size fields for the bitmap, and source width and height. The
 * bitmap data follows them. Read hands the offsets and the record start to BoundsHelper, which
 * loads the bitmap part. Write derives fresh offsets with BoundsHelper.computeBounds from the
 * position where the fixed fields end, then emits the data. The field order differs from the plain
 * bit-block handler.
 */
package com.belvovio.metadata.internal.emf.codec;

import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.emf.emf.records.StretchBltRecord;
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

public class StretchBltRecordHandler extends BaseRecordCodec {

    /**
     * Replaces recordIn[0] with a StretchBltRecord built from it and filled from the stream, and
     * always returns true.
     */
    @Override
    public boolean readRecord(EmfRecord[] recordIn, BinaryReader reader, ReadContext context) {
        // This is the record start: the current position minus the 8 header bytes already
        // consumed. For example, position 208 gives 200.
        long offset = reader.getBaseStream().getPosition() - 8L; // start of the record

        StretchBltRecord record = new StretchBltRecord(recordIn[0]);

        record.setBounds(BoundsCodec.read(reader)); // read bounds rectangle
        record.setDestX(reader.readInt()); // read destination x position
        record.setDestY(reader.readInt()); // read destination y position
        record.setDestWidth(reader.readInt()); // read destination width
        record.setDestHeight(reader.readInt()); // read destination height
        record.setRop(reader.readInt()); // read raster operation
        record.setSrcX(reader.readInt()); // read source x position
        record.setSrcY(reader.readInt()); // read source y position
        // The byte lengths of these two values are set by TextCodec and SizeCodec. writeRecord's
        // offset arithmetic relies on them being written back with the same codecs in the same
        // order.
        record.setDescription(TextCodec.read(reader));
        record.setSrcSize(SizeCodec.read(reader));
        record.setUsage(reader.readInt()); // read bitmap usage

        // These four values stay in locals and only reach BoundsHelper; the record does not store
        // them.
        int offBmiSrc = reader.readInt();
        int cbBmiSrc = reader.readInt();
        int offBitsSrc = reader.readInt();
        int cbBitsSrc = reader.readInt();

        record.setSrcWidth(reader.readInt());
        record.setSrcHeight(reader.readInt());

        // This has to come after the last fixed field, because it needs the usage value and the
        // record size from the header.
        record.setBoundsInfo(new BoundsHelper(offset, record.getSize(), offBmiSrc, cbBmiSrc, offBitsSrc, cbBitsSrc, record.getUsage()).read(reader));

        recordIn[0] = record;
        return true;
    }

    /**
     * recordIn must be a StretchBltRecord. Every fixed field is written in the order readRecord
     * reads it.
     */
    @Override
    public void writeRecord(EmfRecord recordIn, BinaryWriter writer, WriteContext context) {
        StretchBltRecord record = ObjectConverter.castTo(recordIn, StretchBltRecord.class);

        BoundsCodec.write(writer, record.getBounds()); // write bounds
        writer.writeInt(record.getDestX()); // write destination x
        writer.writeInt(record.getDestY()); // write destination y
        writer.writeInt(record.getDestWidth()); // write destination width
        writer.writeInt(record.getDestHeight()); // write destination height
        writer.writeInt(record.getRop()); // write raster operation
        writer.writeInt(record.getSrcX()); // write source x
        writer.writeInt(record.getSrcY()); // write source y

        TextCodec.write(writer, record.getDescription());
        SizeCodec.write(writer, record.getSrcSize());

        writer.writeInt(record.getUsage()); // write bitmap usage
        // This is where the bitmap data will begin: the 8 header bytes, plus the current body
        // position, plus 24 bytes for the six ints still to come (the four offset and size values,
        // then source width and height). For example, position 70 gives 102.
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
        // The computed values are written in the same order readRecord reads them, so a later read
        // finds the data again.
        writer.writeInt(offBmiSrc);
        writer.writeInt(cbBmiSrc);
        writer.writeInt(offBitsSrc);
        writer.writeInt(cbBitsSrc);
        writer.writeInt(record.getSrcWidth());
        writer.writeInt(record.getSrcHeight());

        // Emits the bitmap data after the fixed fields, using the offsets just written.
        BoundsHelper.writeBounds(writer, record.getDataSize(), offBmiSrc, offBitsSrc);
    }
}
