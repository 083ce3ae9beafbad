/*
 * Reads and writes a PatBlt record: an int raster operation, the height and the width as shorts,
 * and finally a point. Both methods reject anything other than a WmfPatBlt with a RecordException
 * before any stream access. They visit the four fields in the same order, so a written record
 * parses back into identical values.
 */
package com.belvovio.metadata.internal.c.a.i.internal.recordhandlers;

import com.belvovio.metadata.internal.core.api.imaging.fileformats.wmf.objects.RecordHeader;
import com.belvovio.metadata.internal.core.api.imaging.fileformats.wmf.objects.WmfPatBlt;
import com.belvovio.metadata.internal.core.api.imaging.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.RecordException;
import com.belvovio.metadata.internal.core.api.imaging.internal.recordio.RecordReader;
import com.belvovio.metadata.internal.core.api.imaging.internal.recordio.RecordWriter;
import com.belvovio.metadata.internal.core.api.imaging.internal.runtime.ObjectTypes;
import com.belvovio.metadata.internal.core.api.imaging.internal.runtime.StringConcat;
import com.belvovio.metadata.internal.c.a.i.internal.qE.ColorMath;

public class WmfPatBltSerializer extends WmfRecordSerializer {
    @Override
    public void readRecord(WmfRecord wmfRecord, RecordReader recordReader, RecordHeader recordHeader) {
        WmfPatBlt patBlt = ColorMath.asType(wmfRecord, WmfPatBlt.class);
        if (patBlt == null) {
            throw new RecordException(StringConcat.concat(new String[]{ObjectTypes.getType(this).getName(), " don't read object ", ObjectTypes.getType(wmfRecord).getName()}));
        }
        // The raster operation is stored as the raw int; nothing here interprets or validates it.
        patBlt.setRasterOperation(recordReader.readInt());
        // Height is read before width, and both before the point; writeRecord uses the same order,
        // and reordering only one side would swap height and width on a round trip.
        patBlt.setHeight(recordReader.readShort());
        patBlt.setWidth(recordReader.readShort());
        patBlt.setPoint(recordReader.readPoint());
    }

    @Override
    public void writeRecord(WmfRecord wmfRecord, RecordWriter recordWriter) {
        WmfPatBlt patBlt = ColorMath.asType(wmfRecord, WmfPatBlt.class);
        if (patBlt == null) {
            throw new RecordException(StringConcat.concat(new String[]{ObjectTypes.getType(this).getName(), " don't write object ", ObjectTypes.getType(wmfRecord).getName()}));
        }
        recordWriter.write(patBlt.getRasterOperation());
        recordWriter.write(patBlt.getHeight());
        recordWriter.write(patBlt.getWidth());
        recordWriter.writePoint(patBlt.getPoint());
    }
}
