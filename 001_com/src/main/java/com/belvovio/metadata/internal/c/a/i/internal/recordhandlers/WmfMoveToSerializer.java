/*
 * Reads and writes a move-to record whose only field is a point. Each method checks through asType
 * that it was given a WmfMoveTo, throwing a RecordException that names both types when it was not.
 * It then hands the point to readPoint or writePoint, which own its byte layout.
 */
package com.belvovio.metadata.internal.c.a.i.internal.recordhandlers;

import com.belvovio.metadata.internal.core.api.imaging.fileformats.wmf.objects.RecordHeader;
import com.belvovio.metadata.internal.core.api.imaging.fileformats.wmf.objects.WmfMoveTo;
import com.belvovio.metadata.internal.core.api.imaging.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.RecordException;
import com.belvovio.metadata.internal.core.api.imaging.internal.recordio.RecordReader;
import com.belvovio.metadata.internal.core.api.imaging.internal.recordio.RecordWriter;
import com.belvovio.metadata.internal.core.api.imaging.internal.runtime.ObjectTypes;
import com.belvovio.metadata.internal.core.api.imaging.internal.runtime.StringConcat;
import com.belvovio.metadata.internal.c.a.i.internal.qE.ColorMath;

public class WmfMoveToSerializer extends WmfRecordSerializer {
    @Override
    public void readRecord(WmfRecord wmfRecord, RecordReader recordReader, RecordHeader recordHeader) {
        WmfMoveTo moveTo = ColorMath.asType(wmfRecord, WmfMoveTo.class);
        // Failing here, before the readPoint call, keeps this method from consuming any bytes for
        // a mismatched record.
        if (moveTo == null) {
            throw new RecordException(StringConcat.concat(new String[]{ObjectTypes.getType(this).getName(), " don't read object ", ObjectTypes.getType(wmfRecord).getName()}));
        }
        // The recordHeader argument is not used, so the point is read at the current position
        // regardless of the record size the header declares.
        moveTo.setPoint(recordReader.readPoint());
    }

    @Override
    public void writeRecord(WmfRecord wmfRecord, RecordWriter recordWriter) {
        WmfMoveTo moveTo = ColorMath.asType(wmfRecord, WmfMoveTo.class);
        if (moveTo == null) {
            throw new RecordException(StringConcat.concat(new String[]{ObjectTypes.getType(this).getName(), " don't write object ", ObjectTypes.getType(wmfRecord).getName()}));
        }
        recordWriter.writePoint(moveTo.getPoint());
    }
}
