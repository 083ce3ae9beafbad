/*
 * Reads and writes a paint-region record, whose body is one int region index. Both methods require
 * a WmfPaintRegion. When asType yields null, they throw a RecordException built from this
 * serializer's type name, a fixed phrase and the record's type name; otherwise they move that one
 * value between record and stream.
 */
package com.belvovio.metadata.internal.c.a.i.internal.recordhandlers;

import com.belvovio.metadata.internal.core.api.imaging.fileformats.wmf.objects.RecordHeader;
import com.belvovio.metadata.internal.core.api.imaging.fileformats.wmf.objects.WmfPaintRegion;
import com.belvovio.metadata.internal.core.api.imaging.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.RecordException;
import com.belvovio.metadata.internal.core.api.imaging.internal.recordio.RecordReader;
import com.belvovio.metadata.internal.core.api.imaging.internal.recordio.RecordWriter;
import com.belvovio.metadata.internal.core.api.imaging.internal.runtime.ObjectTypes;
import com.belvovio.metadata.internal.core.api.imaging.internal.runtime.StringConcat;
import com.belvovio.metadata.internal.c.a.i.internal.qE.ColorMath;

public class WmfPaintRegionSerializer extends WmfRecordSerializer {
    @Override
    public void readRecord(WmfRecord wmfRecord, RecordReader recordReader, RecordHeader recordHeader) {
        WmfPaintRegion paintRegion = ColorMath.asType(wmfRecord, WmfPaintRegion.class);
        if (paintRegion == null) {
            throw new RecordException(StringConcat.concat(new String[]{ObjectTypes.getType(this).getName(), " don't read object ", ObjectTypes.getType(wmfRecord).getName()}));
        }
        // The header is not consulted, so one int is consumed here, and the value is stored as
        // read with no range check.
        paintRegion.setRegionIndex(recordReader.readInt());
    }

    @Override
    public void writeRecord(WmfRecord wmfRecord, RecordWriter recordWriter) {
        WmfPaintRegion paintRegion = ColorMath.asType(wmfRecord, WmfPaintRegion.class);
        if (paintRegion == null) {
            throw new RecordException(StringConcat.concat(new String[]{ObjectTypes.getType(this).getName(), " don't write object ", ObjectTypes.getType(wmfRecord).getName()}));
        }
        // The single write mirrors the single readInt, so the record's body stays the same on a
        // round trip.
        recordWriter.write(paintRegion.getRegionIndex());
    }
}
