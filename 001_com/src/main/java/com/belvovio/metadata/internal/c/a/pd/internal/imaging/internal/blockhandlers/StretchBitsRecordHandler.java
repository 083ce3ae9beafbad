/*
 * Reads and writes a record of destination and source geometry, a raster operation, a background
 * colour, a usage value, source dimensions and one bitmap, as a StretchBitsRecord. Reading
 * collects the fixed fields and then hands two offset/size pairs to DeferredDibRecord to load the
 * bitmap. Writing emits the fixed fields in the same order, computes where the bitmap parts will
 * land through DeferredDibRecord.computeOffsets, writes those offsets, and finally writes the
 * bitmap.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockhandlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers.ElementHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers.RectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.WriteOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.ColorCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.DeferredDibRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.IntegerCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ByteBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.records.StretchBitsRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ImageInfoRecord;

public class StretchBitsRecordHandler extends ElementHandler {
    @Override
    public boolean readRecord(ByteBlock[] records, BinaryReader reader, ReadOptions options) {
        // The record start is taken as 8 bytes before the current position and is passed to
        // DeferredDibRecord along with the record size.
        long nStart = reader.getStream().getPosition() - 8;
        StretchBitsRecord record = new StretchBitsRecord(records[0]);
        record.setBounds(IntegerCodec.readInt(reader));
        record.setDestX(reader.readInt());
        record.setDestY(reader.readInt());
        record.setDestWidth(reader.readInt());
        record.setDestHeight(reader.readInt());
        // The raster operation int is wrapped in an ImageInfoRecord. The write side emits it again
        // through getValue().
        record.setRasterOperation(new ImageInfoRecord(reader.readInt()));
        record.setSrcX(reader.readInt());
        record.setSrcY(reader.readInt());
        record.setSrcTransform(RectHelper.readRect(reader));
        record.setSrcBackColor(ColorCodec.readColor(reader));
        record.setSrcUsage(reader.readInt());

        // The two offset/size pairs only locate the bitmap, so they are not stored on the record.
        int nSrcOffset = reader.readInt();
        int nSrcSize = reader.readInt();
        int nDestOffset = reader.readInt();
        int nDestSize = reader.readInt();
        // Source width and height come after the offset/size pairs in the stream, which is why
        // they are read only now.
        record.setSrcWidth(reader.readInt());
        record.setSrcHeight(reader.readInt());

        // The bitmap is read last, after every fixed field has been consumed.
        record.setBitmap(new DeferredDibRecord(nStart, record.getSize(), nSrcOffset, nSrcSize, nDestOffset, nDestSize).readBitmap(reader));

        records[0] = record;
        return true;
    }

    @Override
    public void writeRecord(ByteBlock block, BinaryWriter writer, WriteOptions options) {
        StretchBitsRecord record = ValueConverter.<StretchBitsRecord>tryCast(block, StretchBitsRecord.class);
        // Fields are written in exactly the order readRecord reads them, so a reordering on one
        // side must be made on the other.
        IntegerCodec.writeInt(writer, record.getBounds());
        writer.writeInt(record.getDestX());
        writer.writeInt(record.getDestY());
        writer.writeInt(record.getDestWidth());
        writer.writeInt(record.getDestHeight());
        writer.writeInt(record.getRasterOperation().getValue());
        writer.writeInt(record.getSrcX());
        writer.writeInt(record.getSrcY());
        RectHelper.writeRect(writer, record.getSrcTransform());
        writer.writeInt(record.getSrcBackColor());
        writer.writeInt(record.getSrcUsage());

        int nXdest = 0;
        int nYdest = 0;
        int nDestWidth = 0;
        int nDestHeight = 0;

        // Header size is 8 plus the bytes already written plus 24 for the six ints still to come:
        // four offset/size values, width and height. Example: position 68 gives 8 + 68 + 24 = 100.
        // This counts bytes before the bitmap correctly only if the writer's stream holds just
        // this record's body from position 0.
        int nHeaderSize = 8 + (int) writer.getStream().getPosition() + 6 * 4;

        // Single-element arrays act as output parameters that computeOffsets fills in.
        int[] nSrcOffset = {0};
        int[] nSrcSize = {0};
        int[] nDestOffset = {0};
        int[] nDestSize = {0};

        // The offsets must be known before the bitmap is written, because they are written ahead
        // of it.
        DeferredDibRecord.computeOffsets(
                nHeaderSize,
                record.getBitmap(),
                nSrcOffset,
                nSrcSize,
                nDestOffset,
                nDestSize
        );

        int offsetSrc = nSrcOffset[0];
        int sizeSrc = nSrcSize[0];
        int offsetDest = nDestOffset[0];
        int sizeDest = nDestSize[0];

        // The write order here must match the read order of nSrcOffset, nSrcSize, nDestOffset and
        // nDestSize.
        writer.writeInt(offsetSrc);
        writer.writeInt(sizeSrc);
        writer.writeInt(offsetDest);
        writer.writeInt(sizeDest);
        writer.writeInt(record.getSrcWidth());
        writer.writeInt(record.getSrcHeight());

        // The bitmap is written last, using the same offsets just written, so a reader seeking by
        // them finds its parts.
        DeferredDibRecord.writeBitmap(writer, record.getBitmap(), offsetSrc, offsetDest);
    }
}
