/*
 * Reads and writes an offset-viewport-origin record, whose body is a single point. Each method
 * first checks that the record is a WmfOffsetViewportOrigin and throws a RecordException naming
 * both types if not. Otherwise readRecord stores the point from readPoint, and writeRecord emits
 * the stored point with writePoint, which keeps the two directions symmetric.
 */
package com.belvovio.metadata.internal.c.a.i.internal.recordhandlers;

import com.belvovio.metadata.internal.core.api.imaging.fileformats.wmf.objects.RecordHeader;
import com.belvovio.metadata.internal.core.api.imaging.fileformats.wmf.objects.WmfOffsetViewportOrigin;
import com.belvovio.metadata.internal.core.api.imaging.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.RecordException;
import com.belvovio.metadata.internal.core.api.imaging.internal.recordio.RecordReader;
import com.belvovio.metadata.internal.core.api.imaging.internal.recordio.RecordWriter;
import com.belvovio.metadata.internal.core.api.imaging.internal.runtime.ObjectTypes;
import com.belvovio.metadata.internal.core.api.imaging.internal.runtime.StringConcat;
import com.belvovio.metadata.internal.c.a.i.internal.qE.ColorMath;

public class WmfOffsetViewportOriginSerializer extends WmfRecordSerializer {
    @Override
    public void readRecord(WmfRecord wmfRecord, RecordReader recordReader, RecordHeader recordHeader) {
        WmfOffsetViewportOrigin offsetViewportOrigin = ColorMath.asType(wmfRecord, WmfOffsetViewportOrigin.class);
        // A null from asType stops the method before the stream is touched; the message joins this
        // class's name, a fixed phrase and the record's class name.
        if (offsetViewportOrigin == null) {
            throw new RecordException(StringConcat.concat(new String[]{ObjectTypes.getType(this).getName(), " don't read object ", ObjectTypes.getType(wmfRecord).getName()}));
        }
        // recordHeader is ignored, so exactly one point is read whatever size the header declares.
        offsetViewportOrigin.setPoint(recordReader.readPoint());
    }

    @Override
    public void writeRecord(WmfRecord wmfRecord, RecordWriter recordWriter) {
        WmfOffsetViewportOrigin offsetViewportOrigin = ColorMath.asType(wmfRecord, WmfOffsetViewportOrigin.class);
        if (offsetViewportOrigin == null) {
            throw new RecordException(StringConcat.concat(new String[]{ObjectTypes.getType(this).getName(), " don't write object ", ObjectTypes.getType(wmfRecord).getName()}));
        }
        recordWriter.writePoint(offsetViewportOrigin.getPoint());
    }
}
