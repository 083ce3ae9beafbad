/*
 * Serializes a record carrying a single rectangle, read and written through the reader's and
 * writer's swapped-rectangle methods. Keeping both sides on the swapped pair means the fields
 * leave in the order they arrived. The header is not consulted, because the body is always one
 * rectangle.
 */
package com.belvovio.metadata.internal.c.a.i.internal.recordhandlers;

import com.belvovio.metadata.internal.c.a.i.internal.wmfio.RecordReader;
import com.belvovio.metadata.internal.imaging.raster2.internal.wmfio.RecordWriter;
import com.belvovio.metadata.internal.imaging.raster2.fileformats.wmf.objects.RecordHeader;
import com.belvovio.metadata.internal.imaging.raster2.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.imaging.raster2.fileformats.wmf.objects.WmfSetPolyFillModeObject;
import com.belvovio.metadata.internal.imaging.raster2.internal.Exceptions.RecordException;
import com.belvovio.metadata.internal.imaging.raster2.internal.lang.ObjectTypes;
import com.belvovio.metadata.internal.imaging.raster2.internal.lang.StringConcat;
import com.belvovio.metadata.internal.imaging.raster2.internal.util.ColorMath;

public class SetPolyFillModeHandler extends WmfRecordSerializer {
    @Override
    public void readRecord(WmfRecord obj, RecordReader objReader, RecordHeader recHead) {
        // The cast check runs first, so a record of the wrong type raises a RecordException before
        // the reader advances.
        WmfSetPolyFillModeObject wmfSetPolyFillModeObject = ColorMath.tryCast(obj, WmfSetPolyFillModeObject.class);
        if (wmfSetPolyFillModeObject == null) {
            throw new RecordException(StringConcat.concat(new String[]{ObjectTypes.getType(this).getName(), " don't read object ", ObjectTypes.getType(obj).getName()}));
        }
        wmfSetPolyFillModeObject.setRectangle(objReader.readRectangleSwapped());
    }

    @Override
    public void writeRecord(WmfRecord obj, RecordWriter objWriter) {
        WmfSetPolyFillModeObject wmfSetPolyFillModeObject = ColorMath.tryCast(obj, WmfSetPolyFillModeObject.class);
        if (wmfSetPolyFillModeObject == null) {
            throw new RecordException(StringConcat.concat(new String[]{ObjectTypes.getType(this).getName(), " don't write object ", ObjectTypes.getType(obj).getName()}));
        }
        // Uses the swapped writer to mirror readRectangleSwapped in the reader.
        objWriter.writeRectangleSwapped(wmfSetPolyFillModeObject.getRectangle());
    }
}
