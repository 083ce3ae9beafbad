/*
 * Reads and writes a bitmap-transfer record: raster operation, source Y and X, size, destination Y
 * and X, and usage, in that order. On read, the record size checked against the function code
 * decides whether a bitmap header follows. On write, that choice depends on whether the held
 * bitmap has any bits. The two forms differ by a 16-bit height in the middle or a bitmap header at
 * the end, and WmfBitmapHeaderIo handles the header.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.wmf2;

import com.belvovio.metadata.internal.external.drawing.cad.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.wmf.RecordWriter;
import com.belvovio.metadata.internal.wmf.WmfStreamReader;
import com.belvovio.metadata.internal.external.drawing.cad.internal.lang.ObjectExtensions;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.external.drawing.cad.internal.records.BiffRecord;
import com.belvovio.metadata.internal.external.drawing.cad.internal.records.WmfBitmap16;
import com.belvovio.metadata.internal.external.drawing.cad.internal.records.WmfBitmapRecord;
import com.belvovio.metadata.internal.external.drawing.cad.internal.records.WmfRecordHeader;

public class WmfBitmapRecordHandler extends BaseFieldHandler {
    @Override
    public void read(BiffRecord record, WmfStreamReader reader, WmfRecordHeader header) {

        // If the cast gives null, the record is of another type, and an ArgumentException names
        // both the handler class and the record class.
        WmfBitmapRecord bitmapRecord = TypeConverter.cast(record, WmfBitmapRecord.class);
        if (bitmapRecord == null)
            throw new ArgumentException(StringHelper.concat(new String[]{ObjectExtensions.getType(this).getName(), " don't read object ", ObjectExtensions.getType(record).getName()}));

        // a record longer than its fixed part carries a bitmap
        boolean hasDib = header.getRecordSize() != (header.getFunction() >> 8) + 3;

        bitmapRecord.setRop(reader.readInt32());
        bitmapRecord.setSrcY(reader.readInt16());
        bitmapRecord.setSrcX(reader.readInt16());
        bitmapRecord.setSize(reader.readPointYX());
        // Only the form without a bitmap carries a 16-bit height between size and destination. For
        // example, function 0x0922 gives 0x09 + 3 = 12, so a record size of 12 takes this branch.
        if (!hasDib)
            bitmapRecord.setHeight(reader.readInt16());

        bitmapRecord.setDestY(reader.readInt16());
        bitmapRecord.setDestX(reader.readInt16());
        bitmapRecord.setUsage(reader.readPointYX());

        // The bitmap is read in full here, with its pixel bytes sized from its own header, whereas
        // the DIB handler asks for the placeholder only.
        if (hasDib) {
            bitmapRecord.setDib(new WmfBitmap16());
            WmfBitmapHeaderIo.readHeader(bitmapRecord.getDib(), reader, false);
        }
    }

    @Override
    public void write(BiffRecord record, RecordWriter writer) {
        WmfBitmapRecord bitmapRecord = TypeConverter.cast(record, WmfBitmapRecord.class);
        if (bitmapRecord == null)
            throw new ArgumentException(StringHelper.concat(new String[]{ObjectExtensions.getType(this).getName(), " don't write object ", ObjectExtensions.getType(record).getName()}));

        writer.writeInt(bitmapRecord.getRop());
        writer.writeShort(bitmapRecord.getSrcY());
        writer.writeShort(bitmapRecord.getSrcX());
        writer.writePointYX(bitmapRecord.getSize());

        // The same null-or-empty test decides both branches on write, so exactly one of the height
        // or the bitmap header is emitted, mirroring hasDib on read.
        if (bitmapRecord.getDib() == null || bitmapRecord.getDib().getBits().length == 0)
            writer.writeShort(bitmapRecord.getHeight());

        writer.writeShort(bitmapRecord.getDestY());
        writer.writeShort(bitmapRecord.getDestX());
        writer.writePointYX(bitmapRecord.getUsage());

        if (!(bitmapRecord.getDib() == null || bitmapRecord.getDib().getBits().length == 0)) {
            WmfBitmapHeaderIo.writeHeader(bitmapRecord.getDib(), writer);
        }
    }
}
