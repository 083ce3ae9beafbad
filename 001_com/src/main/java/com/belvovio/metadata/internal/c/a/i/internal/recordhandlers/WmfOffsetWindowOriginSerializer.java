/*
 * Reads and writes an offset-window-origin record as one point. Both methods use asType to confirm
 * a WmfOffsetWindowOrigin and throw a RecordException naming the serializer and record types on a
 * mismatch. They then move the point between the record and the stream through readPoint or
 * writePoint.
 */
package com.belvovio.metadata.internal.c.a.i.internal.recordhandlers;

import com.belvovio.metadata.internal.core.api.imaging.fileformats.wmf.objects.RecordHeader;
import com.belvovio.metadata.internal.core.api.imaging.fileformats.wmf.objects.WmfOffsetWindowOrigin;
import com.belvovio.metadata.internal.core.api.imaging.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.RecordException;
import com.belvovio.metadata.internal.core.api.imaging.internal.recordio.RecordReader;
import com.belvovio.metadata.internal.core.api.imaging.internal.recordio.RecordWriter;
import com.belvovio.metadata.internal.core.api.imaging.internal.runtime.ObjectTypes;
import com.belvovio.metadata.internal.core.api.imaging.internal.runtime.StringConcat;
import com.belvovio.metadata.internal.c.a.i.internal.qE.ColorMath;

public class WmfOffsetWindowOriginSerializer extends WmfRecordSerializer {
    @Override
    public void readRecord(WmfRecord wmfRecord, RecordReader recordReader, RecordHeader recordHeader) {
        WmfOffsetWindowOrigin offsetWindowOrigin = ColorMath.asType(wmfRecord, WmfOffsetWindowOrigin.class);
        // Because this check runs first, a mismatched record causes no partial read and no change
        // to the record; the header argument plays no part in the read.
        if (offsetWindowOrigin == null) {
            throw new RecordException(StringConcat.concat(new String[]{ObjectTypes.getType(this).getName(), " don't read object ", ObjectTypes.getType(wmfRecord).getName()}));
        }
        offsetWindowOrigin.setPoint(recordReader.readPoint());
    }

    @Override
    public void writeRecord(WmfRecord wmfRecord, RecordWriter recordWriter) {
        WmfOffsetWindowOrigin offsetWindowOrigin = ColorMath.asType(wmfRecord, WmfOffsetWindowOrigin.class);
        if (offsetWindowOrigin == null) {
            throw new RecordException(StringConcat.concat(new String[]{ObjectTypes.getType(this).getName(), " don't write object ", ObjectTypes.getType(wmfRecord).getName()}));
        }
        // Must write the same single point that readRecord reads, or a written record would not
        // parse back into the same offset.
        recordWriter.writePoint(offsetWindowOrigin.getPoint());
    }
}
