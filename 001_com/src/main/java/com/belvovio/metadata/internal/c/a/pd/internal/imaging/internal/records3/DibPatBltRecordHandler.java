/*
 * Reads and writes a record held in a mathBuilder, made of a 32-bit raster op, eight shorts and a
 * trailing device-independent bitmap. readRecord consumes the fields in a fixed order and then
 * hands the rest of the record to WmfDibHelper.readDibRecord with alignment 0. writeRecord emits
 * the same eight shorts in the same order, then the bitmap through WmfDibHelper.writeDibRecord.
 * Any other object type raises an ArgumentException.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.PsdWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.metafile.ImagingObject;
import com.belvovio.metadata.internal.c.a.pd.internal.metafile.MetafileContext;
import com.belvovio.metadata.internal.c.a.pd.internal.metafile.mathBuilder;

public class DibPatBltRecordHandler extends WmfRecordHandler {
    @Override
    public void readRecord(ImagingObject obj, BinaryReader reader, MetafileContext context) {
        mathBuilder record = ValueConverter.tryCast(obj, mathBuilder.class);
        if (record == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.getType(this).getFullName(), " don't read object ", ObjectUtils.getType(obj).getFullName()}));
        } else {
            record.rasterOp(reader.readInt());
            record.height(reader.readShort());
            record.width(reader.readShort());
            record.destinationY(reader.readShort());
            record.destinationX(reader.readShort());
            record.sourceY(reader.readShort());
            record.sourceX(reader.readShort());
            record.sourceWidth(reader.readShort());
            record.sourceHeight(reader.readShort());
            // Alignment 0 rounds any bytes left beyond the image down to a multiple of 4 and reads
            // them as padding before the pixel bytes. For example, 10 spare bytes give 8 bytes of
            // padding (10 & -4).
            WmfDibHelper.readDibRecord(record.dibRecord(), reader, 0, (long) context.recordSize());
        }
    }

    @Override
    public void writeRecord(ImagingObject obj, PsdWriter writer) {
        mathBuilder record = ValueConverter.tryCast(obj, mathBuilder.class);
        if (record == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.getType(this).getFullName(), " don't read object ", ObjectUtils.getType(obj).getFullName()}));
        } else {
            // The fields are written in the same order readRecord reads them: raster op, height,
            // width, destination Y and X, source Y and X, source width and height.
            writer.writeInt32(record.rasterOp());
            writer.writeShort(record.height());
            writer.writeShort(record.width());
            writer.writeShort(record.destinationY());
            writer.writeShort(record.destinationX());
            writer.writeShort(record.sourceY());
            writer.writeShort(record.sourceX());
            writer.writeShort(record.sourceWidth());
            writer.writeShort(record.sourceHeight());
            // writeDibRecord reads the record's header straight away, so a null dibRecord fails
            // here.
            WmfDibHelper.writeDibRecord(record.dibRecord(), writer);
        }
    }
}
