/*
 * Reads and writes a region record after the base sized-record data: an unsigned 16-bit count, an
 * origin point in X-then-Y order, and an RGB color. Write emits the same three values in the same
 * order, using writeWord, writePoint and writeInt24.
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
import com.belvovio.metadata.internal.external.drawing.cad.internal.records.WmfRegionRecord;

public class WmfRegionRecordHandler extends WmfSizedRecordHandler {
    @Override
    public void read(BiffRecord record, WmfStreamReader reader, WmfRecordHeader header) {
        WmfRegionRecord regionRecord = TypeConverter.cast(record, WmfRegionRecord.class);
        if (regionRecord == null)
            throw new ArgumentException(StringHelper.concat(new String[]{ObjectExtensions.getType(this).getName(), " don't read object ", ObjectExtensions.getType(record).getName()}));

        // The base read runs first, so the count is read where it stops.
        super.read(record, reader, header);


        // The count is read unsigned, giving 0 to 65535.
        regionRecord.getRegion().setCount(reader.readUInt16());
        // The origin is read X first, unlike the Y-first pairs of the point and size records.
        regionRecord.getRegion().setOrigin(reader.readPointXY());
        regionRecord.getRegion().setColor(reader.readColorRgb());
    }

    @Override
    public void write(BiffRecord record, RecordWriter writer) {

        WmfRegionRecord regionRecord = TypeConverter.cast(record, WmfRegionRecord.class);
        if (regionRecord == null)
            throw new ArgumentException(StringHelper.concat(new String[]{ObjectExtensions.getType(this).getName(), " don't write object ", ObjectExtensions.getType(record).getName()}));

        writer.writeWord(regionRecord.getRegion().getCount());
        writer.writePoint(regionRecord.getRegion().getOrigin());
        // The color comes last on both read and write, and here it goes out as a 24-bit value.
        writer.writeInt24(regionRecord.getRegion().getColor());
    }
}
