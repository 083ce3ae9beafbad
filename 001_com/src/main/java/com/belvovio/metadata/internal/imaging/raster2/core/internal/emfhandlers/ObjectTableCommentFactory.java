/*
 * Reads an object-table comment in two passes. First it reads a header array, a count, and that
 * many table entries back to back. Then, for each entry, it seeks to the entry's offset from the
 * record start and reads that entry's byte size. Entries and payloads are stored as parallel
 * arrays of the same length. The stream is left just past the last payload read, or just after the
 * count when the table is empty.
 */
package com.belvovio.metadata.internal.imaging.raster2.core.internal.emfhandlers;

import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.emf.emf.objects.ObjectTableEntry;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.emf.emf.records.ObjectTableCommentRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.objectcodecs.ObjectReader;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.emfstructs.ArrayCodec;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.binaryio.EmfPlusReader;
import com.belvovio.metadata.internal.imaging.raster2.core.system.io.Stream2;

public final class ObjectTableCommentFactory {
    public static ObjectTableCommentRecord create(EmfRecord record, EmfPlusReader stream, int identifier, long publicCommentIdentifier) {
        // entry offsets are relative to the start of the 8-byte record header
        long startPosition = stream.getStream().getPosition() - 8;
        ObjectTableCommentRecord output = new ObjectTableCommentRecord(record);
        output.setCommentId(identifier);
        output.setIdentifier(publicCommentIdentifier);
        output.setHeader(ArrayCodec.read(stream));
        int count = stream.readInt();
        // every entry occupies at least one byte of the remaining record data
        long remaining = startPosition + output.getSize() - stream.getStream().getPosition();
        // A negative count, or one larger than the bytes left in the record, throws before any
        // array is sized. For example, with the record starting at 0, size 100 and the position at
        // 40, 60 bytes remain, so a count of 61 is rejected.
        if (count < 0 || count > remaining) {
            throw new ArgumentException2("count");
        }
        ObjectTableEntry[] entries = new ObjectTableEntry[count];
        for (int i = 0; i < count; i++) {
            entries[i] = ObjectReader.read(stream);
        }
        Stream2 stream2 = stream.getStream();
        byte[][] payloads = new byte[count][];
        for (int i2 = 0; i2 < count; i2++) {
            ObjectTableEntry entry = entries[i2];
            // Each seek is absolute from the record start and ignores where the entry table ended,
            // so payloads may lie in any order.
            stream2.seek(startPosition + entry.getOffset(), 0);
            payloads[i2] = stream.readBytes(entry.getSize());
        }
        output.setEntries(entries);
        output.setPayloads(payloads);
        return output;
    }
}
