/*
 * Reads and writes a line-to record, whose body is one point handled entirely by readPoint and
 * writePoint. Both methods first confirm the record is a WmfLineTo and otherwise throw a
 * RecordException naming this serializer and the record's type, so no bytes are read or written
 * for a mismatched record.
 */
package com.belvovio.metadata.internal.c.a.i.internal.recordhandlers;

import com.belvovio.metadata.internal.core.api.imaging.fileformats.wmf.objects.RecordHeader;
import com.belvovio.metadata.internal.core.api.imaging.fileformats.wmf.objects.WmfLineTo;
import com.belvovio.metadata.internal.core.api.imaging.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.RecordException;
import com.belvovio.metadata.internal.core.api.imaging.internal.recordio.RecordReader;
import com.belvovio.metadata.internal.core.api.imaging.internal.recordio.RecordWriter;
import com.belvovio.metadata.internal.core.api.imaging.internal.runtime.ObjectTypes;
import com.belvovio.metadata.internal.core.api.imaging.internal.runtime.StringConcat;
import com.belvovio.metadata.internal.c.a.i.internal.qE.ColorMath;

public class WmfLineToSerializer extends WmfRecordSerializer {
    @Override
    public void readRecord(WmfRecord wmfRecord, RecordReader recordReader, RecordHeader recordHeader) {
        WmfLineTo lineTo = ColorMath.asType(wmfRecord, WmfLineTo.class);
        // The type check comes before the stream call, so a wrong record never consumes the
        // point's bytes.
        if (lineTo == null) {
            throw new RecordException(StringConcat.concat(new String[]{ObjectTypes.getType(this).getName(), " don't read object ", ObjectTypes.getType(wmfRecord).getName()}));
        }
        // readPoint decides the point's byte layout, and writeRecord relies on writePoint using
        // the same layout for the record to read back unchanged.
        lineTo.setPoint(recordReader.readPoint());
    }

    @Override
    public void writeRecord(WmfRecord wmfRecord, RecordWriter recordWriter) {
        WmfLineTo lineTo = ColorMath.asType(wmfRecord, WmfLineTo.class);
        if (lineTo == null) {
            throw new RecordException(StringConcat.concat(new String[]{ObjectTypes.getType(this).getName(), " don't write object ", ObjectTypes.getType(wmfRecord).getName()}));
        }
        recordWriter.writePoint(lineTo.getPoint());
    }
}
