/*
 * Reads and writes a DibDrawRecord made of an end point, a start point and a rectangle. read takes
 * them from the DataReader in that order, and write passes the same three values to writeGeometry
 * in the same order.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers2;

import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.wmf.objects.DibDrawRecord;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.wmf.objects.ReadContext;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.runtime.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.runtime.StringHelper;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.typeutils.ObjectConverter;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.wmfio.DataReader;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.DataWriter;

public class WmfPointPairCodec extends RecordHandler {
    @Override
    public void read(WmfRecord wmfRecord, DataReader dataReader, ReadContext readContext) {
        // Any record that is not a DibDrawRecord leaves castTo null and raises ArgumentException
        // naming both runtime classes.
        DibDrawRecord dibDrawRecord = ObjectConverter.castTo(wmfRecord, DibDrawRecord.class);
        if (dibDrawRecord == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{AnnotationTypeMatcher.typeOf(this).getName(), " don't read object ", AnnotationTypeMatcher.typeOf(wmfRecord).getName()}));
        }
        // The end point precedes the start point in the stream. Both are read the same way, so an
        // order mistake would not fail; it would just swap them.
        dibDrawRecord.setEndPoint(dataReader.readPoint());
        dibDrawRecord.setStartPoint(dataReader.readPoint());
        // The rectangle comes last and is decoded by readRectangle with whatever edge order that
        // reader uses.
        dibDrawRecord.setRectangle(dataReader.readRectangle());
    }

    @Override
    public void write(WmfRecord wmfRecord, DataWriter dataWriter) {
        DibDrawRecord dibDrawRecord = ObjectConverter.castTo(wmfRecord, DibDrawRecord.class);
        if (dibDrawRecord == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{AnnotationTypeMatcher.typeOf(this).getName(), " don't write object ", AnnotationTypeMatcher.typeOf(wmfRecord).getName()}));
        }
        // The points are written end first, then start, then the rectangle, so read sees them in
        // the positions it expects.
        dataWriter.writeGeometry(dibDrawRecord.getEndPoint());
        dataWriter.writeGeometry(dibDrawRecord.getStartPoint());
        dataWriter.writeGeometry(dibDrawRecord.getRectangle());
    }
}
