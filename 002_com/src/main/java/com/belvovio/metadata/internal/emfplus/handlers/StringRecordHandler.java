/*
 * Reads and writes an EMF+ record body made of a brush value, a format id, a bounds rectangle, an
 * Int32 point count and the points in one of three encodings. readRecord wraps record[0] in an
 * EmfPlusStringRecord and reads those fields in that order. isRelative and isCompressed, tested in
 * that order, pick ArrayHelper, IndexedArrayHelper or ByteArrayHelper for the points. writeRecord
 * casts with castTo and writes the same fields in the same order, taking the count from the array
 * length.
 */
package com.belvovio.metadata.internal.emfplus.handlers;

import com.belvovio.metadata.internal.shaded.vendor.imaging.fileformats.emf.emfplus.records.EmfPlusRecord;
import com.belvovio.metadata.internal.shaded.vendor.imaging.fileformats.emf.emfplus.records.EmfPlusStringRecord;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.binary.BinaryReader;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.binary.BinaryWriter;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.context.ReadContext;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.context.WriteContext;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.handlers.EmfPlusRecordHandler;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.recordio.ArrayHelper;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.recordio.ByteArrayHelper;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.recordio.IndexedArrayHelper;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.recordio.RectHelper;

public class StringRecordHandler extends EmfPlusRecordHandler {
    @Override
    public boolean readRecord(EmfPlusRecord[] record, BinaryReader reader, ReadContext context) {
        EmfPlusStringRecord newRecord = new EmfPlusStringRecord(record[0]);
        newRecord.setBrush(reader.readInt32());
        newRecord.setFormatId(reader.readInt32());
        // The bounds always use RectHelper's full layout. Unlike the points, their encoding does
        // not depend on the record flags.
        newRecord.setBounds(RectHelper.read(reader));
        int size = reader.readInt32();
        // A count of -1, or one above the record's data size (for example 21 when the data size is
        // 20), throws before any point is read.
        if (size < 0 || size > record[0].getDataSize()) {
            throw new IllegalArgumentException("Invalid point count: " + size);
        }
        // When both flags are set, the relative branch wins. writeRecord tests the flags in the
        // same order, so such a record is written the way it was read.
        if (newRecord.isRelative()) {
            newRecord.setPoints(ArrayHelper.read(size, reader));
        } else if (newRecord.isCompressed()) {
            newRecord.setPoints(IndexedArrayHelper.read(size, reader));
        } else {
            newRecord.setPoints(ByteArrayHelper.read(size, reader));
        }
        record[0] = newRecord;
        return true;
    }

    @Override
    public void writeRecord(EmfPlusRecord record, BinaryWriter writer, WriteContext context) {
        EmfPlusStringRecord emfPlusStringRecord = ObjectConverter.<EmfPlusStringRecord>castTo(record, EmfPlusStringRecord.class);
        writer.writeInt32(emfPlusStringRecord.getBrush());
        writer.writeInt32(emfPlusStringRecord.getFormatId());
        RectHelper.write(emfPlusStringRecord.getBounds(), writer);
        // The count is taken from the current array length, so the written count always matches
        // the number of points that follow.
        writer.writeInt32(emfPlusStringRecord.getPoints().length);
        if (emfPlusStringRecord.isRelative()) {
            ArrayHelper.write(emfPlusStringRecord.getPoints(), writer);
        } else if (emfPlusStringRecord.isCompressed()) {
            IndexedArrayHelper.write(emfPlusStringRecord.getPoints(), writer);
        } else {
            ByteArrayHelper.write(emfPlusStringRecord.getPoints(), writer);
        }
    }
}
