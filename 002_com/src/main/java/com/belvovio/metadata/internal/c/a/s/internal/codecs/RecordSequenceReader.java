package com.belvovio.metadata.internal.c.a.s.internal.codecs;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.internal.emfplus.EmfInitRecord;
import com.belvovio.metadata.internal.c.a.s.internal.exceptions.MalformedRecordException;
import com.belvovio.metadata.internal.c.a.s.internal.io.SeekableStream;
import com.belvovio.metadata.internal.c.a.s.internal.records.PlusRecordEntry;

/**
 * Reads consecutive records from a stream and appends the kept ones to the storage record list.
 */
public class RecordSequenceReader {
    private final EmfInitRecord storage;
    private final SeekableStream stream;

    /**
     * Creates an instance of the {@link com.belvovio.metadata.internal.c.a.s.internal.codecs.RecordSequenceReader}  class.
     *
     * @param storage An object for extending the records.
     * @param stream  Stream for read records.
     */
    public RecordSequenceReader(EmfInitRecord storage, SeekableStream stream) {
        this.storage = storage;
        this.stream = stream;
    }

    /**
     * Reads records from the stream while at least a 12-byte header remains.
     *
     * @param size The size of the group of entries to read in bytes, taken as an unsigned 32-bit value.
     */
    public final PlusRecordEntry[] readRecords(long size) {
        // The size is treated as unsigned 32-bit, so a negative long or one over 32 bits counts
        // only by its low 32 bits.
        long bytesToRead = size;
        // Under 12 bytes there is no room for a record header, so the result is empty.
        if ((bytesToRead & 0xFFFFFFFFL) < 12L) {
            return new PlusRecordEntry[0];
        }

        ItemList<PlusRecordEntry> list = new ItemList<PlusRecordEntry>();
        int recordCount = 0;
        do {
            PlusRecordEntry record = new PlusRecordEntry(storage);
            long startPosition = stream.getPosition();
            record.setStreamPosition(stream.getPosition());
            RecordReader.readRecordHeader(record, stream);

            RecordReader reader = HandlerRegistry.getHandler(record.getType());
            PlusRecordEntry[] holder = new PlusRecordEntry[]{record};
            // The handler may put a different record in the holder, which is why the record is
            // read back from it.
            boolean isSupportedType = reader.readBody(holder, stream);
            record = holder[0];
            // Records the handler does not keep are skipped but still take up their size in the
            // stream.
            if (isSupportedType) {
                storage.getRecords().addItem(record);
                list.addItem(record);
            }

            int readedBytesCount = (int) (stream.getPosition() - startPosition);
            // Skips whatever the handler left unread so the next read starts at the next record;
            // for a size of 20 with 16 bytes read, 4 bytes are skipped.
            int skipBytes = (int) ((record.getSize() - readedBytesCount));
            if (skipBytes > 0) {
                stream.seek(skipBytes, 1);
            } else if (skipBytes < 0) {
                // Reading past the declared size means the record is malformed, and reading stops
                // with an exception.
                throw new MalformedRecordException("Readed more bytes than the record size.");
            }

            recordCount++;
            // Unsigned subtraction; if a record claims more than what remains, the result wraps
            // below zero and the low 32 bits then decide whether the loop carries on.
            bytesToRead = (bytesToRead & 0xFFFFFFFFL) - ((long) (record.getSize() & 0xFFFFFFFFL));
        } while ((bytesToRead & 0xFFFFFFFFL) >= 12L);

        return list.toArray(new PlusRecordEntry[0]);
    }
}
