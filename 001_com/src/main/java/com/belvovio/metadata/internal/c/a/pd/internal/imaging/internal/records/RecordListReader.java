/*
 * Reads a run of records from a byte budget. For each record it reads the 12-byte header, hands
 * the record to the handler registered for its type, and keeps it if the handler accepts it. It
 * then checks the stream position against the declared size before moving on. Options and reader
 * are held for the object's lifetime and reused across calls.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.diagnostics.Trace;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.ImageReadException;
import com.belvovio.metadata.internal.c.a.pd.internal.emfplus.BaseRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

public class RecordListReader {

    private final ReadOptions options;
    private final DataStream stream;
    private final BinaryReader reader;

    public RecordListReader(ReadOptions options, BinaryReader reader) {
        this.options = options;
        this.stream = reader.getStream();
        this.reader = reader;
    }

    /**
     * Returns null, not an empty array, when fewer than 12 bytes are available; otherwise it loops
     * while at least a header's worth of budget remains. With bitmapSize 30 and a first record of
     * size 20, left drops to 10 and the loop ends after one record.
     */
    public BaseRecord[] readRecords(int bitmapSize) {
        int left = bitmapSize;
        // a record header takes 12 bytes
        if (left < 12)
            return null;

        ObjectList<BaseRecord> records = new ObjectList<BaseRecord>();
        int i = 0;
        do {
            BaseRecord record = new BaseRecord();

            long position = this.stream.getPosition();
            RecordHandler.readRecordFields(record, this.reader);

            RecordHandler handler = RecordHandlerRegistry.getHandler(record.getType());
            BaseRecord[] outValue = new BaseRecord[]{record};
            // The handler may replace the record through outValue. A false result drops it from
            // the list, but its size still governs skipping and the budget.
            if (handler.read(outValue, this.reader, this.options)) {
                records.addItem(outValue[0]);
            }

            record = outValue[0];
            if (record.getSize() <= 0)
                throw new ImageReadException("Invalid record size.");

            int dataLen = (int) (this.stream.getPosition() - position);
            int leftBytes = record.getSize() - dataLen;

            // Unread trailing bytes are skipped; up to 4 pass silently, and more are traced. A
            // record of size 20 with 16 bytes consumed leaves 4, so no trace is written.
            if (leftBytes > 0) {
                this.stream.seek(leftBytes, 1);
                Trace.writeLineIf(leftBytes > 4,
                        StringHelper.format(StringHelper.concat(new String[]{ObjectUtils.getType(this).getName(),
                                " Too much left bytes. LeftBytes = {0}, Emf+ type = {1}, StreamPosition = {2}, RecordIndex = {3}"}),
                                new Object[]{leftBytes, record.getType(), this.stream.getPosition(), i}));
            } else if (leftBytes < 0) {

                throw new ImageReadException("Was read more bytes than the record size.");
            }

            i++;
            left -= record.getSize();
        } while (left >= 12);

        return records.toArray(new BaseRecord[0]);
    }
}
