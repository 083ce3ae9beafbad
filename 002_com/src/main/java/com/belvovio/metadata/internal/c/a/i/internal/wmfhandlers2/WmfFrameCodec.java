/*
 * Reads and writes the rectangle of a TextOutRecord. read takes four 16-bit edges in the order
 * bottom, right, top, left and stores them as an origin plus a size. write hands the stored
 * rectangle to writeGeometry.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers2;

import com.belvovio.metadata.internal.vendor.graphics.imaging.Rectangle2;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.wmf.objects.ReadContext;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.wmf.objects.TextOutRecord;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.runtime.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.runtime.StringHelper;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.typeutils.ObjectConverter;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.wmfio.DataReader;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.DataWriter;

public class WmfFrameCodec extends RecordHandler {
    @Override
    public void read(WmfRecord wmfRecord, DataReader dataReader, ReadContext readContext) {
        // Any record that is not a TextOutRecord leaves castTo null and raises ArgumentException
        // naming both runtime classes.
        TextOutRecord textOutRecord = ObjectConverter.castTo(wmfRecord, TextOutRecord.class);
        if (textOutRecord == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{AnnotationTypeMatcher.typeOf(this).getName(), " don't read object ", AnnotationTypeMatcher.typeOf(wmfRecord).getName()}));
        }
        // Edges arrive bottom first and left last, the reverse of the usual left, top, right,
        // bottom listing.
        short bottom = dataReader.readShort();
        short right = dataReader.readShort();
        short top = dataReader.readShort();
        short left = dataReader.readShort();
        // Width and height are edge differences computed in int, so shorts of opposite sign cannot
        // wrap. For example, left 10, top 20, right 110, bottom 70 give a rectangle at (10, 20)
        // sized 100 by 50.
        textOutRecord.setRectangle(new Rectangle2(left, top, right - left, bottom - top));
    }

    @Override
    public void write(WmfRecord wmfRecord, DataWriter dataWriter) {
        TextOutRecord textOutRecord = ObjectConverter.castTo(wmfRecord, TextOutRecord.class);
        if (textOutRecord == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{AnnotationTypeMatcher.typeOf(this).getName(), " don't write object ", AnnotationTypeMatcher.typeOf(wmfRecord).getName()}));
        }
        // Reading the result back needs writeGeometry to emit the same bottom, right, top, left
        // sequence.
        dataWriter.writeGeometry(textOutRecord.getRectangle());
    }
}
