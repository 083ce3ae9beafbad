/*
 * Reads and writes an EMF+ record body that holds a tension, three Int32 values and a run of
 * points. readRecord wraps record[0] in an EmfPlusIndexedRecord and reads the tension, a point
 * count, a segment count and an offset. It then reads that range with the compressed or the plain
 * helper, chosen by isCompressed. writeRecord casts with castTo and writes the tension, a zero,
 * the segment count and the point array length, followed by the points.
 */
package com.belvovio.metadata.internal.emfplus.handlers;

import com.belvovio.metadata.internal.shaded.vendor.imaging.fileformats.emf.emfplus.records.EmfPlusIndexedRecord;
import com.belvovio.metadata.internal.shaded.vendor.imaging.fileformats.emf.emfplus.records.EmfPlusRecord;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.binary.BinaryReader;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.binary.BinaryWriter;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.context.ReadContext;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.context.WriteContext;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.handlers.EmfPlusRecordHandler;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.recordio.ByteArrayHelper;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.recordio.IndexedArrayHelper;

public class IndexedRecordHandler extends EmfPlusRecordHandler {
    @Override
    public boolean readRecord(EmfPlusRecord[] record, BinaryReader reader, ReadContext context) {
        EmfPlusIndexedRecord newRecord = new EmfPlusIndexedRecord(record[0]);
        newRecord.setTension(reader.readFloat());
        int size = reader.readInt32();
        newRecord.setSegmentCount(reader.readInt32());
        int offset = reader.readInt32();
        // Both the count and the offset must lie between 0 and the record's data size. With a data
        // size of 32, a count of 10 and an offset of 32 pass, while an offset of 33 or a negative
        // count throws.
        if (size < 0 || size > record[0].getDataSize() || offset < 0 || offset > record[0].getDataSize()) {
            throw new IllegalArgumentException("Invalid point range: " + size + ", " + offset);
        }
        if (newRecord.isCompressed()) {
            // The offset is passed to the helper together with the count, so the points are taken
            // from that range of the stream rather than from its start.
            newRecord.setPoints(IndexedArrayHelper.readRange(size, offset, reader));
        } else {
            newRecord.setPoints(ByteArrayHelper.readRange(size, offset, reader));
        }
        record[0] = newRecord;
        return true;
    }

    @Override
    public void writeRecord(EmfPlusRecord record, BinaryWriter writer, WriteContext context) {
        EmfPlusIndexedRecord indexedRecord = ObjectConverter.<EmfPlusIndexedRecord>castTo(record, EmfPlusIndexedRecord.class);
        writer.writeFloat(indexedRecord.getTension());
        // the leading value is always written as zero
        writer.writeInt32(0);
        writer.writeInt32(indexedRecord.getSegmentCount());
        writer.writeInt32(indexedRecord.getPoints().length);
        if (indexedRecord.isCompressed()) {
            // The compressed branch writes its range starting at offset 0.
            IndexedArrayHelper.writeRange(indexedRecord.getPoints(), 0, writer);
        } else {
            ByteArrayHelper.write(indexedRecord.getPoints(), writer);
        }
    }
}
