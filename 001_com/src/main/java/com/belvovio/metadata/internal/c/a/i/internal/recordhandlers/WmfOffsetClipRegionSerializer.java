/*
 * Reads and writes an offset-clip-region record, storing its single point field on the record
 * through setPoint and getPoint. Both methods begin with the same type check and throw a
 * RecordException with the serializer's and record's type names when the record is not a
 * WmfOffsetClipRegion. After that, the body is one readPoint or one writePoint call.
 */
package com.belvovio.metadata.internal.c.a.i.internal.recordhandlers;

import com.belvovio.metadata.internal.core.api.imaging.fileformats.wmf.objects.RecordHeader;
import com.belvovio.metadata.internal.core.api.imaging.fileformats.wmf.objects.WmfOffsetClipRegion;
import com.belvovio.metadata.internal.core.api.imaging.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.RecordException;
import com.belvovio.metadata.internal.core.api.imaging.internal.recordio.RecordReader;
import com.belvovio.metadata.internal.core.api.imaging.internal.recordio.RecordWriter;
import com.belvovio.metadata.internal.core.api.imaging.internal.runtime.ObjectTypes;
import com.belvovio.metadata.internal.core.api.imaging.internal.runtime.StringConcat;
import com.belvovio.metadata.internal.c.a.i.internal.qE.ColorMath;

public class WmfOffsetClipRegionSerializer extends WmfRecordSerializer {
    @Override
    public void readRecord(WmfRecord wmfRecord, RecordReader recordReader, RecordHeader recordHeader) {
        WmfOffsetClipRegion offsetClipRegion = ColorMath.asType(wmfRecord, WmfOffsetClipRegion.class);
        // The exception is raised before any stream access, so neither the reader nor the writer
        // is advanced for a record of the wrong kind.
        if (offsetClipRegion == null) {
            throw new RecordException(StringConcat.concat(new String[]{ObjectTypes.getType(this).getName(), " don't read object ", ObjectTypes.getType(wmfRecord).getName()}));
        }
        offsetClipRegion.setPoint(recordReader.readPoint());
    }

    @Override
    public void writeRecord(WmfRecord wmfRecord, RecordWriter recordWriter) {
        WmfOffsetClipRegion offsetClipRegion = ColorMath.asType(wmfRecord, WmfOffsetClipRegion.class);
        if (offsetClipRegion == null) {
            throw new RecordException(StringConcat.concat(new String[]{ObjectTypes.getType(this).getName(), " don't write object ", ObjectTypes.getType(wmfRecord).getName()}));
        }
        // Writes the point in the form readPoint expects: one point and nothing else, mirroring
        // readRecord.
        recordWriter.writePoint(offsetClipRegion.getPoint());
    }
}
