/*
 * Reads and writes a pen definition record: a style, a width as a single-precision float and a
 * color. Reading runs the base handler first. The writer emits the same three fields in the same
 * order, and the reader depends on that order because nothing in the stream marks where a field
 * ends.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers2;

import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.wmf.objects.CreatePenIndirectRecord;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.wmf.objects.ReadContext;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.DataReader;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.DataWriter;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;

public class PointPairSerializer extends Attribute {
    @Override
    public void readRecord(WmfRecord record, DataReader reader, ReadContext state) {
        // Only CreatePenIndirectRecord is accepted; other record types get an ArgumentException
        // naming this handler and the record's class.
        CreatePenIndirectRecord pen = ObjectConverter.castTo(record, CreatePenIndirectRecord.class);
        if (pen == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{AnnotationTypeMatcher.getType(this).getName(), " don't read object ", AnnotationTypeMatcher.getType(record).getName()}));
        }
        // The base handler runs before the pen fields, so whatever it consumes comes first in the
        // stream.
        super.readRecord(record, reader, state);

        // Style is read as unsigned 16 bits and width as a 4-byte float, and the color follows as
        // an unsigned 32-bit value.
        pen.getPen().setStyle(reader.readUInt16());
        pen.getPen().setWidth(reader.readSingle());
        pen.getPen().setColor(reader.readUInt32());
    }

    @Override
    public void writeRecord(WmfRecord record, DataWriter writer) {
        CreatePenIndirectRecord pen = ObjectConverter.castTo(record, CreatePenIndirectRecord.class);
        if (pen == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{AnnotationTypeMatcher.getType(this).getName(), " don't write object ", AnnotationTypeMatcher.getType(record).getName()}));
        }
        writer.writeInt16(pen.getPen().getStyle());
        writer.writeSingle(pen.getPen().getWidth());
        writer.writeUInt32(pen.getPen().getColor());
    }
}
