/*
 * Reads and writes an EMF+ record body that holds an Int32 point count followed by the points in
 * one of three encodings. readRecord wraps the base record held in record[0] in an
 * EmfPlusArrayRecord, reads and checks the count, and uses the record's flags to pick the point
 * reader, then puts the typed record back into record[0]. writeRecord writes the same layout from
 * the record that castTo returns. Both methods must test the flags in the same order and write the
 * count before the points.
 */
package com.belvovio.metadata.internal.emfplus.handlers;

import com.belvovio.metadata.internal.shaded.vendor.imaging.fileformats.emf.emfplus.records.EmfPlusArrayRecord;
import com.belvovio.metadata.internal.shaded.vendor.imaging.fileformats.emf.emfplus.records.EmfPlusRecord;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.binary.BinaryReader;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.binary.BinaryWriter;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.context.ReadContext;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.context.WriteContext;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.handlers.EmfPlusRecordHandler;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.recordio.ArrayHelper;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.recordio.ByteArrayHelper;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.recordio.IndexedArrayHelper;

public class ArrayRecordHandler extends EmfPlusRecordHandler {
    @Override
    public boolean readRecord(EmfPlusRecord[] record, BinaryReader reader, ReadContext context) {
        EmfPlusArrayRecord emfPlusArrayRecord = new EmfPlusArrayRecord(record[0]);
        int size = reader.readInt32();
        // The count must lie between 0 and the record's data size. With a data size of 40, a count
        // of 40 passes, while 41 or -1 throws before any helper runs.
        if (size < 0 || size > record[0].getDataSize()) {
            throw new IllegalArgumentException("Invalid point count: " + size);
        }
        // Relative is tested before compressed, so a record with both flags set is read with
        // ArrayHelper.
        if (emfPlusArrayRecord.isRelative()) {
            emfPlusArrayRecord.setPoints(ArrayHelper.read(size, reader));
        } else if (emfPlusArrayRecord.isCompressed()) {
            emfPlusArrayRecord.setPoints(IndexedArrayHelper.read(size, reader));
        } else {
            emfPlusArrayRecord.setPoints(ByteArrayHelper.read(size, reader));
        }
        record[0] = emfPlusArrayRecord;
        return true;
    }

    @Override
    public void writeRecord(EmfPlusRecord record, BinaryWriter writer, WriteContext context) {
        EmfPlusArrayRecord emfPlusArrayRecord = ObjectConverter.<EmfPlusArrayRecord>castTo(record, EmfPlusArrayRecord.class);
        // The count comes from the current array length rather than the value that was read, so
        // the written count always matches the points that follow.
        writer.writeInt32(emfPlusArrayRecord.getPoints().length);
        if (emfPlusArrayRecord.isRelative()) {
            ArrayHelper.write(emfPlusArrayRecord.getPoints(), writer);
        } else if (emfPlusArrayRecord.isCompressed()) {
            IndexedArrayHelper.write(emfPlusArrayRecord.getPoints(), writer);
        } else {
            ByteArrayHelper.write(emfPlusArrayRecord.getPoints(), writer);
        }
    }
}
