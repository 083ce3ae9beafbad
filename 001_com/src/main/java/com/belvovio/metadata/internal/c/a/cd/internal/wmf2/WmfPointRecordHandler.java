/*
 * Reads and writes a record made of a point and an extent, each in Y-then-X order, followed by a
 * bounding rectangle. It extends BaseFieldHandler, not the sized handler, and reads straight from
 * the current position with no base read first. Write emits the same three fields in the same
 * order.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.wmf2;

import com.belvovio.metadata.internal.external.drawing.cad.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.wmf.RecordWriter;
import com.belvovio.metadata.internal.wmf.WmfStreamReader;
import com.belvovio.metadata.internal.external.drawing.cad.internal.lang.ObjectExtensions;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.external.drawing.cad.internal.records.BiffRecord;
import com.belvovio.metadata.internal.external.drawing.cad.internal.records.WmfPointRecord;
import com.belvovio.metadata.internal.external.drawing.cad.internal.records.WmfRecordHeader;

public class WmfPointRecordHandler extends BaseFieldHandler {
    @Override
    public void read(BiffRecord record, WmfStreamReader reader, WmfRecordHeader header) {
        WmfPointRecord pointRecord = TypeConverter.cast(record, WmfPointRecord.class);

        if (pointRecord == null)
            throw new ArgumentException(StringHelper.concat(new String[]{ObjectExtensions.getType(this).getName(), " don't read object ", ObjectExtensions.getType(record).getName()}));

        // Point and extent both use the Y-first pair layout on read and on write.
        pointRecord.setPoint(reader.readPointYX());
        pointRecord.setExtent(reader.readPointYX());
        // Bounds are read as x, y, width, height, and write fills the same slot with
        // writeRectangleReversed.
        pointRecord.setBounds(reader.readRectangleXYWH());
    }

    @Override
    public void write(BiffRecord record, RecordWriter writer) {
        WmfPointRecord pointRecord = TypeConverter.cast(record, WmfPointRecord.class);

        if (pointRecord == null)
            throw new ArgumentException(StringHelper.concat(new String[]{ObjectExtensions.getType(this).getName(), " don't write object ", ObjectExtensions.getType(record).getName()}));

        writer.writePointYX(pointRecord.getPoint());
        writer.writePointYX(pointRecord.getExtent());
        writer.writeRectangleReversed(pointRecord.getBounds());
    }
}
