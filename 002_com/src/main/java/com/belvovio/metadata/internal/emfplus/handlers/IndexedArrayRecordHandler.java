/*
 * Reads and writes an EMF+ record body made of a float tension, an Int32 point count and the
 * points in one of three encodings. readRecord wraps record[0] in an EmfPlusIndexedArrayRecord,
 * reads the tension and the count, checks the count, and then lets isRelative and isCompressed
 * choose the reader. writeRecord casts with castTo and writes the tension, the array length and
 * the points with the matching helper. Both methods test the two flags in the same order, so the
 * encoding used on write matches the one used on read.
 */
package com.belvovio.metadata.internal.emfplus.handlers;

import com.belvovio.metadata.internal.shaded.vendor.imaging.fileformats.emf.emfplus.records.EmfPlusIndexedArrayRecord;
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

public class IndexedArrayRecordHandler extends EmfPlusRecordHandler {
    @Override
    public boolean readRecord(EmfPlusRecord[] record, BinaryReader reader, ReadContext context) {
        EmfPlusIndexedArrayRecord newRecord = new EmfPlusIndexedArrayRecord(record[0]);
        newRecord.setTension(reader.readFloat());
        int size = reader.readInt32();
        // A count outside the range 0 to the record's data size throws. With a data size of 64, a
        // count of 64 passes and 65 fails, so the helpers never receive a negative size.
        if (size < 0 || size > record[0].getDataSize()) {
            throw new IllegalArgumentException("Invalid point count: " + size);
        }
        // When both flags are set, the relative branch wins.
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
        EmfPlusIndexedArrayRecord arrayRecord = ObjectConverter.<EmfPlusIndexedArrayRecord>castTo(record, EmfPlusIndexedArrayRecord.class);
        writer.writeFloat(arrayRecord.getTension());
        // The count written is the current array length, so points added or removed after reading
        // are reflected in it.
        writer.writeInt32(arrayRecord.getPoints().length);
        if (arrayRecord.isRelative()) {
            ArrayHelper.write(arrayRecord.getPoints(), writer);
        } else if (arrayRecord.isCompressed()) {
            IndexedArrayHelper.write(arrayRecord.getPoints(), writer);
        } else {
            ByteArrayHelper.write(arrayRecord.getPoints(), writer);
        }
    }
}
