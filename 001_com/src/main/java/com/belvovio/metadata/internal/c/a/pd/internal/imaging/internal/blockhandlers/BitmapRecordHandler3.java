/*
 * Parses a record holding destination and source geometry, a raster operation, a background
 * colour, usage values and two bitmaps (source and mask) into a BitmapRecord. The fixed fields are
 * read in stream order. Each bitmap is then found through an offset/size pair for its info and
 * another for its bits, and handed to DeferredDibRecord. The parsed record replaces the raw block
 * in records[0]. No write step is defined in this class.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockhandlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers.ElementHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers.RectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.ColorCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.DeferredDibRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.IntegerCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.records.BitmapRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ByteBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.records.RectRecord;

public class BitmapRecordHandler3 extends ElementHandler {
    @Override
    public boolean readRecord(ByteBlock[] records, BinaryReader reader, ReadOptions options) {
        // The record start is taken as 8 bytes before the current position, which assumes the
        // caller has already consumed those leading bytes. Both DeferredDibRecord reads below
        // receive this start.
        long blockStart = reader.getStream().getPosition() - 8;
        BitmapRecord bitmap = new BitmapRecord(records[0]);
        // Every field is read strictly in stream order, so moving or removing one read shifts all
        // later fields, including the offset/size pairs.
        bitmap.setBounds(IntegerCodec.readInt(reader));
        bitmap.setDestX(reader.readInt());
        bitmap.setDestY(reader.readInt());
        bitmap.setDestWidth(reader.readInt());
        bitmap.setDestHeight(reader.readInt());
        bitmap.setRasterOperation(new RectRecord(reader.readInt()));
        bitmap.setSrcX(reader.readInt());
        bitmap.setSrcY(reader.readInt());
        bitmap.setSrcTransform(RectHelper.readRect(reader));
        bitmap.setSrcBackColor(ColorCodec.readColor(reader));
        bitmap.setUsage(reader.readInt());

        // These four values are kept in locals, not on the record, because they only locate the
        // source bitmap's info and bits.
        int srcInfoOffset = reader.readInt();
        int srcInfoSize = reader.readInt();
        int srcBitsOffset = reader.readInt();
        int srcBitsSize = reader.readInt();
        bitmap.setMaskX(reader.readInt());
        bitmap.setMaskY(reader.readInt());
        bitmap.setUsage(reader.readInt());

        // The mask uses the same four-value layout as the source.
        int maskInfoOffset = reader.readInt();
        int maskInfoSize = reader.readInt();
        int maskBitsOffset = reader.readInt();
        int maskBitsSize = reader.readInt();

        // The source bitmap is read first and the mask second, both only after every fixed field
        // has been consumed.
        bitmap.setSrcBitmap(new DeferredDibRecord(
                blockStart,
                bitmap.getSize(),
                srcInfoOffset,
                srcInfoSize,
                srcBitsOffset,
                srcBitsSize
        ).readBitmap(reader));

        bitmap.setMaskBitmap(new DeferredDibRecord(
                blockStart,
                bitmap.getSize(),
                maskInfoOffset,
                maskInfoSize,
                maskBitsOffset,
                maskBitsSize
        ).readBitmap(reader));

        records[0] = bitmap;
        return true;
    }
}
