/*
 * Reads and writes a record holding a counted list of point entries followed by 8 trailing bytes.
 * readRecord reads an int32 count, validates it, reads that many entries with PointEntryCodec and
 * then skips the trailing bytes. writeRecord writes the array length, each entry in order, and 8
 * zero bytes. The typed record is returned to the caller through record[0].
 */
package com.belvovio.metadata.internal.emf.codec;

import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.codeccontext.ReadContext;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.codeccontext.WriteContext;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.binaryio.BinaryReader;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.binaryio.BinaryWriter;
import com.belvovio.metadata.internal.c.a.i.internal.dY.BaseRecordCodec;
import com.belvovio.metadata.internal.shaded.graphics.imaging.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.shaded.graphics.imaging.fileformats.emf.emf.records.EmfPolyPointRecord;
import com.belvovio.metadata.internal.shaded.graphics.imaging.fileformats.emf.emf.objects.EmfPointEntry;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.emfobjectcodecs.PointEntryCodec;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

public class PolyPointRecordCodec extends BaseRecordCodec {

    @Override
    public boolean readRecord(EmfRecord[] record, BinaryReader reader, ReadContext context) {
        EmfPolyPointRecord pointsRecord = new EmfPolyPointRecord(record[0]);

        int count = reader.readInt32();
        // The count may not be negative or larger than the record's size, which bounds the array
        // allocation; on a 40-byte record a count of 3 passes and a count of 50 throws.
        if (count < 0 || count > pointsRecord.getSize()) {
            throw new IllegalStateException("Invalid point count: " + count);
        }

        // A count of zero yields an empty array, and no entries are read.
        EmfPointEntry[] points = new EmfPointEntry[count];
        for (int i = 0; i < points.length; i++) {
            points[i] = PointEntryCodec.read(reader);
        }

        pointsRecord.setPoints(points);

        reader.getBaseStream().seek(8L, 1); // skip the 8 bytes that follow the points

        record[0] = pointsRecord;
        return true;
    }

    @Override
    public void writeRecord(EmfRecord p, BinaryWriter writer, WriteContext context) {
        EmfPolyPointRecord record = ObjectConverter.castTo(p, EmfPolyPointRecord.class);
        // The count is taken from the array itself, so it always matches the number of entries
        // written after it.
        writer.writeInt32(record.getPoints().length);
        EmfPointEntry[] points = record.getPoints();
        for (int i = 0; i < points.length; i++) {
            PointEntryCodec.write(writer, points[i]);
        }

        writer.writeBytes(new byte[8]); // 8 zero bytes after the points
    }
}
