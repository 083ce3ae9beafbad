/*
 * Reads and writes a record after the base sized-record data holding a Y value, an RGB color and
 * an X value, with the color between the two coordinates. Write keeps the same order, narrowing
 * both coordinates to 16 bits and writing the color as 24 bits.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.wmf2;

import com.belvovio.metadata.internal.external.drawing.cad.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.wmf.RecordWriter;
import com.belvovio.metadata.internal.wmf.WmfStreamReader;
import com.belvovio.metadata.internal.external.drawing.cad.internal.lang.ObjectExtensions;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.external.drawing.cad.internal.records.BiffRecord;
import com.belvovio.metadata.internal.external.drawing.cad.internal.records.WmfRecordHeader;
import com.belvovio.metadata.internal.external.drawing.cad.internal.records.WmfWindowRecord;

public class WmfWindowRecordHandler extends WmfSizedRecordHandler {
    @Override
    public void read(BiffRecord record, WmfStreamReader reader, WmfRecordHeader header) {

        WmfWindowRecord windowRecord = TypeConverter.cast(record, WmfWindowRecord.class);

        if (windowRecord == null)
            throw new ArgumentException(StringHelper.concat(new String[]{ObjectExtensions.getType(this).getName(), " don't read object ", ObjectExtensions.getType(record).getName()}));

        // The record passed to the base read is the already-cast record, the same object as
        // record.
        super.read(windowRecord, reader, header);


        // Y is read before the color and X after it, and write mirrors this order, so reordering
        // any of the three would shift the fields after it.
        windowRecord.getWindow().setY(reader.readInt16());
        windowRecord.getWindow().setColor(reader.readColorRgb());
        windowRecord.getWindow().setX(reader.readInt16());
    }

    @Override
    public void write(BiffRecord record, RecordWriter writer) {
        WmfWindowRecord windowRecord = TypeConverter.cast(record, WmfWindowRecord.class);
        if (windowRecord == null)
            throw new ArgumentException(StringHelper.concat(new String[]{ObjectExtensions.getType(this).getName(), " don't write object ", ObjectExtensions.getType(record).getName()}));

        // Coordinates are cast to short, keeping only their low 16 bits.
        writer.writeShort((short) windowRecord.getWindow().getY());
        writer.writeInt24(windowRecord.getWindow().getColor());
        writer.writeShort((short) windowRecord.getWindow().getX());
    }
}
