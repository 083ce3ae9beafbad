/*
 * Parses a run of EMF+ records from the reader's stream, up to a byte budget given by the caller.
 * Each pass reads the header and hands the record to the handler registered for its type. It then
 * uses stream positions either to skip bytes the handler left unread or to reject a handler that
 * read past the record. The handler table is passed through to every handler's read.
 */
package com.belvovio.metadata.internal.c.a.i.internal.emfplusrecords;

import com.belvovio.metadata.internal.thirdparty.graphics.imaging.coreexceptions.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.emf.emfplus.records.EmfPlusRecord;
import com.belvovio.metadata.internal.c.a.i.internal.emfgeometry.HandleTable;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.runtime.ObjectTypes;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.runtime.StringConcat;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.diagnostics.Preconditions;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.binaryio.EmfPlusReader;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.system.collections.Generic.ObjectList;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.system.io.Stream2;

public class RecordReader {
    private final Stream2 stream;
    private final EmfPlusReader reader;
    private final HandleTable settings;

    public RecordReader(HandleTable settings, EmfPlusReader reader) {
        this.settings = settings;
        this.stream = reader.getStream();
        this.reader = reader;
    }

    /**
     * Returns only the records whose handler asked to keep them, in stream order.
     */
    public EmfPlusRecord[] readRecords(int EmfRecordSize) {
        // 12 bytes is the size of a record header
        if (EmfRecordSize < 12) {
            // Returns null, not an empty array, so callers must check for it.
            return null;
        }

        EmfPlusRecord result;
        ObjectList<EmfPlusRecord> records = new ObjectList();
        int pos = 0;
        do {
            result = new EmfPlusRecord();
            long recordStartPos = this.stream.getPosition();
            EmfPlusRecordBase.readHeader(result, this.reader);
            // Rejecting sizes below 12 means each pass lowers the remaining budget by at least 12,
            // so the loop always ends.
            if (result.getSize() < 12) {
                throw new ImageFormatException("Record size is smaller than the record header.");
            }
            EmfPlusRecordBase recordHandler = RecordRegistry.getHandler(result.getType());
            // The one-element array lets the handler swap in a different record object, which is
            // read back from slot 0 afterwards.
            final EmfPlusRecord[] emfPlusRecord = {result};
            boolean add = recordHandler.read(emfPlusRecord, this.reader, this.settings);
            result = emfPlusRecord[0];
            if (add) {
                records.addItem(result);
            }
            // Example: a record of size 20 whose handler consumed 16 bytes (the header plus 4)
            // leaves 4 bytes, which are skipped with no log line; 8 bytes left would be skipped
            // and also logged.
            int readBytesCount = (int) (this.stream.getPosition() - recordStartPos);
            int leftRecordBytes = result.getSize() - readBytesCount;
            if (leftRecordBytes > 0) {
                // skip the unread rest of the record, relative to the current position
                this.stream.seek(leftRecordBytes, 1);
                Preconditions.writeLineIf(leftRecordBytes > 4, StringConcat.format(StringConcat.concat(new String[]{ObjectTypes.getType(this).getName(), " Too much left bytes. LeftBytes = {0}, Emf+ type = {1}, StreamPosition = {2}, RecordIndex = {3}"}), new Object[]{Integer.valueOf(leftRecordBytes), Short.valueOf(result.getType()), Long.valueOf(this.stream.getPosition()), Integer.valueOf(pos)}));
            } else if (leftRecordBytes < 0) {
                throw new ImageFormatException("Read bytes count is greater than the record size.");
            }
            pos++;
            // Example: a budget of 40 with records of size 24 and then 16 leaves 16 and then 0, so
            // the loop stops after two records; a leftover of 1 to 11 bytes is never read.
            EmfRecordSize -= result.getSize();
        } while (EmfRecordSize >= 12);
        return records.toArray(new EmfPlusRecord[0]);
    }
}
