/*
 * Reads and writes an EllipseRecord that carries a counted text string and a start point. read
 * takes a 16-bit length, reads that much text along with one extra byte captured through a
 * one-element array, and then reads the start point. write emits the stored length, the text and
 * the point.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers2;

import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.wmf.objects.EllipseRecord;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.wmf.objects.ReadContext;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.runtime.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.runtime.StringHelper;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.typeutils.ObjectConverter;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.wmfio.DataReader;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.DataWriter;

public class WmfTextOutCodec extends RecordHandler {
    @Override
    public void read(WmfRecord wmfRecord, DataReader dataReader, ReadContext readContext) {
        // Any record that is not an EllipseRecord leaves castTo null and raises ArgumentException
        // naming both runtime classes.
        EllipseRecord ellipseRecord = ObjectConverter.castTo(wmfRecord, EllipseRecord.class);
        if (ellipseRecord == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{AnnotationTypeMatcher.typeOf(this).getName(), " don't read object ", AnnotationTypeMatcher.typeOf(wmfRecord).getName()}));
        }
        int i = 0;
        // The 16-bit length read here is what decides how much text readText consumes.
        ellipseRecord.setTextLength(dataReader.readShort());
        // receives the extra byte read after the text
        byte[] trailingByte = {0};
        // readText hands back the extra byte by storing it in trailingByte[0]. The array starts at
        // 0, so 0 is stored if readText leaves it unchanged.
        ellipseRecord.setText(dataReader.readText(ellipseRecord.getTextLength(), trailingByte));
        ellipseRecord.setTrailingByte(trailingByte[0]);
        // The start point follows the text and its extra byte, so its position depends on how many
        // bytes readText consumed.
        ellipseRecord.setStartPoint(dataReader.readPoint());
    }

    @Override
    public void write(WmfRecord wmfRecord, DataWriter dataWriter) {
        EllipseRecord ellipseRecord = ObjectConverter.castTo(wmfRecord, EllipseRecord.class);
        if (ellipseRecord == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{AnnotationTypeMatcher.typeOf(this).getName(), " don't write object ", AnnotationTypeMatcher.typeOf(wmfRecord).getName()}));
        }
        // The stored length is written as it is rather than recomputed from the text, so any
        // change to the text must also update the length.
        dataWriter.write((short) ellipseRecord.getTextLength());
        dataWriter.writeString(ellipseRecord.getText());
        // The point goes out after the text, matching the order read uses.
        dataWriter.writeGeometry(ellipseRecord.getStartPoint());
    }
}
