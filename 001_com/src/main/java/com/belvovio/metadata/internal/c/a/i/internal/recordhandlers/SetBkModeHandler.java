/*
 * Reads and writes a record whose only body is a rectangle stored in a swapped layout, which the
 * reader and writer helpers handle. Read and write use the paired swapped methods, so a rectangle
 * read here is written back in the same layout.
 */
package com.belvovio.metadata.internal.c.a.i.internal.recordhandlers;

import com.belvovio.metadata.internal.c.a.i.internal.wmfio.RecordReader;
import com.belvovio.metadata.internal.imaging.raster2.internal.wmfio.RecordWriter;
import com.belvovio.metadata.internal.imaging.raster2.fileformats.wmf.objects.RecordHeader;
import com.belvovio.metadata.internal.imaging.raster2.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.imaging.raster2.fileformats.wmf.objects.WmfSetBkModeObject;
import com.belvovio.metadata.internal.imaging.raster2.internal.Exceptions.RecordException;
import com.belvovio.metadata.internal.imaging.raster2.internal.lang.ObjectTypes;
import com.belvovio.metadata.internal.imaging.raster2.internal.lang.StringConcat;
import com.belvovio.metadata.internal.imaging.raster2.internal.util.ColorMath;

public class SetBkModeHandler extends WmfRecordSerializer {
    @Override
    public void readRecord(WmfRecord obj, RecordReader objReader, RecordHeader recHead) {
        // Any record that is not a WmfSetBkModeObject is rejected with a RecordException naming
        // both types before any bytes are read.
        WmfSetBkModeObject wmfSetBkModeObject = ColorMath.tryCast(obj, WmfSetBkModeObject.class);
        if (wmfSetBkModeObject == null) {
            throw new RecordException(StringConcat.concat(new String[]{ObjectTypes.getType(this).getName(), " don't read object ", ObjectTypes.getType(obj).getName()}));
        }
        wmfSetBkModeObject.setRectangle(objReader.readRectangleSwapped());
    }

    @Override
    public void writeRecord(WmfRecord obj, RecordWriter objWriter) {
        WmfSetBkModeObject wmfSetBkModeObject = ColorMath.tryCast(obj, WmfSetBkModeObject.class);
        if (wmfSetBkModeObject == null) {
            throw new RecordException(StringConcat.concat(new String[]{ObjectTypes.getType(this).getName(), " don't write object ", ObjectTypes.getType(obj).getName()}));
        }
        // The writer's swapped method pairs with readRectangleSwapped, so the round trip keeps the
        // field order.
        objWriter.writeRectangleSwapped(wmfSetBkModeObject.getRectangle());
    }
}
