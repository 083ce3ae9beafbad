/*
 * Reads and writes a record with the same layout as WmfPointRecordHandler: point and extent in
 * Y-then-X order, then bounds as x, y, width, height. Like that handler, it reads from the current
 * position with no base read first. Write emits the fields in the same order and puts the bounds
 * out through writeRectangleReversed.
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
import com.belvovio.metadata.internal.external.drawing.cad.internal.records.WmfSizeRecord;

public class WmfSizeRecordHandler extends BaseFieldHandler {
    @Override
    public void read(BiffRecord record, WmfStreamReader reader, WmfRecordHeader header) {

        WmfSizeRecord sizeRecord = TypeConverter.cast(record, WmfSizeRecord.class);

        if (sizeRecord == null)
            throw new ArgumentException(StringHelper.concat(new String[]{ObjectExtensions.getType(this).getName(), " don't read object ", ObjectExtensions.getType(record).getName()}));

        // Point and extent use the same Y-first pair layout as the point record.
        sizeRecord.setPoint(reader.readPointYX());
        sizeRecord.setExtent(reader.readPointYX());
        // Bounds are the last field, and nothing past them is read; the header argument is not
        // consulted.
        sizeRecord.setBounds(reader.readRectangleXYWH());

    }

    @Override
    public void write(BiffRecord record, RecordWriter writer) {

        WmfSizeRecord sizeRecord = TypeConverter.cast(record, WmfSizeRecord.class);

        if (sizeRecord == null)
            throw new ArgumentException(StringHelper.concat(new String[]{ObjectExtensions.getType(this).getName(), " don't write object ", ObjectExtensions.getType(record).getName()}));

        // Write order matches read order, so a record read and written back keeps its field
        // sequence.
        writer.writePointYX(sizeRecord.getPoint());
        writer.writePointYX(sizeRecord.getExtent());
        writer.writeRectangleReversed(sizeRecord.getBounds());

    }

}
