/*
 * Reads and writes a record of two unsigned 16-bit values, stored as a region index and a second
 * index. The reader takes the region index first, and the writer emits the values in the same
 * order. The header is not used, because the body is always two values.
 */
package com.belvovio.metadata.internal.c.a.i.internal.recordhandlers;

import com.belvovio.metadata.internal.c.a.i.internal.wmfio.RecordReader;
import com.belvovio.metadata.internal.imaging.raster2.internal.wmfio.RecordWriter;
import com.belvovio.metadata.internal.imaging.raster2.fileformats.wmf.objects.RecordHeader;
import com.belvovio.metadata.internal.imaging.raster2.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.imaging.raster2.fileformats.wmf.objects.WmfSetWindowOriginObject;
import com.belvovio.metadata.internal.imaging.raster2.internal.Exceptions.RecordException;
import com.belvovio.metadata.internal.imaging.raster2.internal.lang.ObjectTypes;
import com.belvovio.metadata.internal.imaging.raster2.internal.lang.StringConcat;
import com.belvovio.metadata.internal.imaging.raster2.internal.util.ColorMath;

public class SetWindowOriginHandler extends WmfRecordSerializer {
    @Override
    public void readRecord(WmfRecord obj, RecordReader objReader, RecordHeader recHead) {
        // A record of another type fails here with a RecordException naming both types before
        // anything is read.
        WmfSetWindowOriginObject wmfSetWindowOriginObject = ColorMath.tryCast(obj, WmfSetWindowOriginObject.class);
        if (wmfSetWindowOriginObject == null) {
            throw new RecordException(StringConcat.concat(new String[]{ObjectTypes.getType(this).getName(), " don't read object ", ObjectTypes.getType(obj).getName()}));
        }
        wmfSetWindowOriginObject.setRegionIndex(objReader.readUInt16());
        // The second index is read right after the region index, so swapping these two lines would
        // swap the fields in the byte stream.
        wmfSetWindowOriginObject.setSecondIndex(objReader.readUInt16());
    }

    @Override
    public void writeRecord(WmfRecord obj, RecordWriter objWriter) {
        WmfSetWindowOriginObject wmfSetWindowOriginObject = ColorMath.tryCast(obj, WmfSetWindowOriginObject.class);
        if (wmfSetWindowOriginObject == null) {
            throw new RecordException(StringConcat.concat(new String[]{ObjectTypes.getType(this).getName(), " don't write object ", ObjectTypes.getType(obj).getName()}));
        }
        objWriter.write(wmfSetWindowOriginObject.getRegionIndex());
        objWriter.write(wmfSetWindowOriginObject.getSecondIndex());
    }
}
