/*
 * Reads and writes an EMF+ record body made of two float angles followed by a rectangle.
 * readRecord wraps record[0] in an EmfPlusCompressedRecord and reads the start angle, then the
 * sweep angle. It then lets isRectCompressed choose between the compact and the full rectangle
 * reader. writeRecord repeats the same order after castTo. The stream does not tag its fields, so
 * swapping any two reads or writes shifts every later value.
 */
package com.belvovio.metadata.internal.emfplus.handlers;

import com.belvovio.metadata.internal.streams2.RectangleF;
import com.belvovio.metadata.internal.shaded.vendor.imaging.fileformats.emf.emfplus.records.EmfPlusCompressedRecord;
import com.belvovio.metadata.internal.shaded.vendor.imaging.fileformats.emf.emfplus.records.EmfPlusRecord;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.binary.BinaryReader;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.binary.BinaryWriter;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.context.ReadContext;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.context.WriteContext;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.handlers.EmfPlusRecordHandler;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.recordio.CompressedRectHelper;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.recordio.RectHelper;

public class CompressedRecordHandler extends EmfPlusRecordHandler {
    @Override
    public boolean readRecord(EmfPlusRecord[] record, BinaryReader reader, ReadContext context) {
        EmfPlusCompressedRecord newRecord = new EmfPlusCompressedRecord(record[0]);
        // Both angles are read as raw floats with no range check, so any value, including a
        // negative sweep, is kept exactly as read.
        newRecord.setStartAngle(reader.readFloat());
        newRecord.setSweepAngle(reader.readFloat());
        RectangleF rectF;
        if (newRecord.isRectCompressed()) {
            rectF = CompressedRectHelper.read(reader);
        } else {
            rectF = RectHelper.read(reader);
        }
        // Both branches produce a RectangleF, so the stored rectangle has the same type whichever
        // encoding the stream used.
        newRecord.setRect(rectF);
        record[0] = newRecord;
        return true;
    }

    @Override
    public void writeRecord(EmfPlusRecord record, BinaryWriter writer, WriteContext context) {
        EmfPlusCompressedRecord compressedRecord = ObjectConverter.<EmfPlusCompressedRecord>castTo(record, EmfPlusCompressedRecord.class);
        writer.writeFloat(compressedRecord.getStartAngle());
        writer.writeFloat(compressedRecord.getSweepAngle());
        if (compressedRecord.isRectCompressed()) {
            CompressedRectHelper.write(compressedRecord.getRect(), writer);
        } else {
            RectHelper.write(compressedRecord.getRect(), writer);
        }
    }
}
