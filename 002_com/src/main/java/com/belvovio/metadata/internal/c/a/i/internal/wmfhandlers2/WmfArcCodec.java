/*
 * Reads and writes the body of an EscapeRecord: a fixed header followed by a device-independent
 * bitmap. read takes a 32-bit raster operation and nine 16-bit fields from the DataReader, then
 * passes the rest of the record to BitmapRecordHelper. write emits the same fields in the same
 * order and lets BitmapRecordHelper encode the bitmap. Both methods reject any record that is not
 * an EscapeRecord.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers2;

import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.wmf.objects.EscapeRecord;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.wmf.objects.ReadContext;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.runtime.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.runtime.StringHelper;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.typeutils.ObjectConverter;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.wmfio.DataReader;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.DataWriter;

public class WmfArcCodec extends RecordHandler {
    @Override
    public void read(WmfRecord wmfRecord, DataReader dataReader, ReadContext readContext) {
        // castTo yields null when the record is not an EscapeRecord; the exception message then
        // names this handler's runtime class and the record's runtime class.
        EscapeRecord escapeRecord = ObjectConverter.castTo(wmfRecord, EscapeRecord.class);
        if (escapeRecord == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{AnnotationTypeMatcher.typeOf(this).getName(), " don't read object ", AnnotationTypeMatcher.typeOf(wmfRecord).getName()}));
        }
        // Field order here is the wire order: colour usage, then source height, width, y, x, then
        // destination height, width, y, x. write must keep the identical sequence, or a round trip
        // shifts every later field.
        escapeRecord.setRasterOperation(dataReader.readUInt32());
        escapeRecord.setColorUsage(dataReader.readShort());
        escapeRecord.setSourceHeight(dataReader.readShort());
        escapeRecord.setSourceWidth(dataReader.readShort());
        escapeRecord.setSourceY(dataReader.readShort());
        escapeRecord.setSourceX(dataReader.readShort());
        escapeRecord.setDestHeight(dataReader.readShort());
        escapeRecord.setDestWidth(dataReader.readShort());
        escapeRecord.setDestY(dataReader.readShort());
        escapeRecord.setDestX(dataReader.readShort());
        // The bitmap is read last, with 0 and the record size from the read context passed to
        // BitmapRecordHelper, so it has to come after all ten header fields.
        BitmapRecordHelper.read(escapeRecord.getDib(), dataReader, 0, readContext.getSize());
    }

    @Override
    public void write(WmfRecord wmfRecord, DataWriter dataWriter) {
        EscapeRecord escapeRecord = ObjectConverter.castTo(wmfRecord, EscapeRecord.class);
        if (escapeRecord == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{AnnotationTypeMatcher.typeOf(this).getName(), " don't write object ", AnnotationTypeMatcher.typeOf(wmfRecord).getName()}));
        }
        // The raster operation goes out as an unsigned 32-bit value to mirror readUInt32 in read.
        dataWriter.writeUInt32(escapeRecord.getRasterOperation());
        dataWriter.write(escapeRecord.getColorUsage());
        dataWriter.write(escapeRecord.getSourceHeight());
        dataWriter.write(escapeRecord.getSourceWidth());
        dataWriter.write(escapeRecord.getSourceY());
        dataWriter.write(escapeRecord.getSourceX());
        dataWriter.write(escapeRecord.getDestHeight());
        dataWriter.write(escapeRecord.getDestWidth());
        dataWriter.write(escapeRecord.getDestY());
        dataWriter.write(escapeRecord.getDestX());
        BitmapRecordHelper.write(escapeRecord.getDib(), dataWriter);
    }
}
