/*
 * Maps a flood-fill record to and from its stream form: a color, then the Y start, then the X
 * start as shorts. Each method first checks the record's type and throws a RecordException on a
 * mismatch, so only the matching record kind is filled or emitted.
 */
package com.belvovio.metadata.internal.c.a.i.internal.recordhandlers;

import com.belvovio.metadata.internal.core.api.imaging.fileformats.wmf.objects.RecordHeader;
import com.belvovio.metadata.internal.core.api.imaging.fileformats.wmf.objects.WmfFloodFill;
import com.belvovio.metadata.internal.core.api.imaging.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.RecordException;
import com.belvovio.metadata.internal.core.api.imaging.internal.recordio.RecordReader;
import com.belvovio.metadata.internal.core.api.imaging.internal.recordio.RecordWriter;
import com.belvovio.metadata.internal.core.api.imaging.internal.runtime.ObjectTypes;
import com.belvovio.metadata.internal.core.api.imaging.internal.runtime.StringConcat;
import com.belvovio.metadata.internal.c.a.i.internal.qE.ColorMath;

public class WmfFloodFillSerializer extends WmfRecordSerializer {
    @Override
    public void readRecord(WmfRecord wmfRecord, RecordReader recordReader, RecordHeader recordHeader) {
        WmfFloodFill floodFill = ColorMath.asType(wmfRecord, WmfFloodFill.class);
        // A null from asType means the record is some other kind; the message names this
        // serializer and the record's type, and nothing has been read yet.
        if (floodFill == null) {
            throw new RecordException(StringConcat.concat(new String[]{ObjectTypes.getType(this).getName(), " don't read object ", ObjectTypes.getType(wmfRecord).getName()}));
        }
        floodFill.setColor(recordReader.readColor());
        // Y comes before X here and in writeRecord; changing the order on one side only would swap
        // the coordinates on a round trip.
        floodFill.setYStart(recordReader.readShort());
        floodFill.setXStart(recordReader.readShort());
    }

    @Override
    public void writeRecord(WmfRecord wmfRecord, RecordWriter recordWriter) {
        WmfFloodFill floodFill = ColorMath.asType(wmfRecord, WmfFloodFill.class);
        if (floodFill == null) {
            throw new RecordException(StringConcat.concat(new String[]{ObjectTypes.getType(this).getName(), " don't write object ", ObjectTypes.getType(wmfRecord).getName()}));
        }
        recordWriter.writeColor(floodFill.getColor());
        recordWriter.write(floodFill.getYStart());
        recordWriter.write(floodFill.getXStart());
    }
}
