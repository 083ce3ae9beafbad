/*
 * Reads and writes an object selection record as an unsigned 16-bit index followed by the record's
 * byte array. It extends RecordHandler and calls no base read, so the index is the first thing
 * taken from the stream.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers2;

import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.wmf.objects.ReadContext;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.wmf.objects.SelectObjectRecord;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.DataReader;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.DataWriter;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;

public class SingleValueSerializer extends RecordHandler {
    @Override
    public void readRecord(WmfRecord record, DataReader reader, ReadContext state) {
        // Any record that is not a SelectObjectRecord is refused with an ArgumentException.
        SelectObjectRecord select = ObjectConverter.castTo(record, SelectObjectRecord.class);
        if (select == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{AnnotationTypeMatcher.getType(this).getName(), " don't read object ", AnnotationTypeMatcher.getType(record).getName()}));
        }
        select.setIndex(reader.readUInt16());
        // No length field is read; readInto is handed the record's existing array, which the
        // writer emits unchanged after the index.
        reader.readInto(select.getBytes());
    }

    @Override
    public void writeRecord(WmfRecord record, DataWriter writer) {
        SelectObjectRecord select = ObjectConverter.castTo(record, SelectObjectRecord.class);
        if (select == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{AnnotationTypeMatcher.getType(this).getName(), " don't write object ", AnnotationTypeMatcher.getType(record).getName()}));
        }
        // Written in read order, index first and then the bytes, so a written record reads back
        // the same way.
        writer.writeUInt16(select.getIndex());
        writer.writeBytes(select.getBytes());
    }
}
