/*
 * Reads a run of EMF+ records from a shared byte stream into Command objects, adding each kept
 * record both to the owning RecordContainer's record list and to the array it returns. For each
 * record it reads the header, picks a handler from RecordHandlers by record type, lets that
 * handler parse and possibly replace the record, then realigns the stream to the record's declared
 * size. Each call starts wherever the stream stands and leaves it just past the last record read.
 */
package com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.emfplus;

import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.collections.PointList;
import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.diagnostics.Log;
import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.emf.RecordContainer;
import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.emfplusrecords.Command;
import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.emfplusrecords.IdentifiedRecord;
import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.errors.RecordFormatException;
import com.belvovio.metadata.internal.core.platform.runtime.internal.io.ByteArrayStream;
import com.belvovio.metadata.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.array.StringUtils;

public class EmfPlusRecordReader {
    private final RecordContainer container;
    private final ByteArrayStream stream;

    public EmfPlusRecordReader(RecordContainer container, ByteArrayStream stream) {
        this.container = container;
        this.stream = stream;
    }

    /**
     * Returns null rather than an empty array when size is under 12; otherwise the do-while reads
     * at least one record. Example: with size 40 and records declaring 28 and 12 bytes, 12 is left
     * after the first record, so a second is read, and 0 left then ends the loop.
     */
    public final Command[] readRecords(int size) {
        // a record needs at least 12 bytes
        if (size < 12)
            return null;

        PointList<Command> emfPlusRecords = new PointList<Command>();
        {
            int sizeLeft = size;
            int index = 0;
            Command lastRecord = null;
            do {
                Command record = new Command(container);
                long position = stream.getPosition();

                RecordHandler.readHeader(record, stream);
                RecordHandler handler = RecordHandlers.findHandler(record.getType());
                Command[] arrayRecord = new Command[] { record };
                // The one-element array lets the handler swap in a different Command, whose
                // declared size is then used below; a false result drops the record, but its bytes
                // are still consumed.
                boolean flag = handler.read(arrayRecord, stream);
                record = arrayRecord[0];

                // a record with the same id as the one stored just before is skipped
                boolean same = false;
                // lastRecord only changes when a record is kept, so the id is compared with the
                // last kept record, not with one dropped in between.
                if (lastRecord instanceof IdentifiedRecord && record instanceof IdentifiedRecord) {
                    IdentifiedRecord w = (IdentifiedRecord) lastRecord;
                    IdentifiedRecord currentWR = (IdentifiedRecord) record;
                    if (w.getId() == currentWR.getId())
                        same = true;
                }
                if (flag && !same) {
                    container.getRecords().add(record);
                    emfPlusRecords.add(record);
                    lastRecord = record;
                }
                int readedBytes = (int) (stream.getPosition() - position);
                int leftBytes = record.getSize() - readedBytes;
                if (leftBytes > 0) {
                    // skip the bytes the handler did not read
                    stream.seek(leftBytes, 1);
                    // Up to 4 leftover bytes are skipped silently; only larger gaps are logged,
                    // with index counting every record read, dropped ones included.
                    Log.writeIf(leftBytes > 4, StringUtils.format(StringUtils.concat(ObjectUtils.getType(this).getName(), " Too much left bytes. LeftBytes = {0}, Emf+ type = {1}, StreamPosition = {2}, RecordIndex = {3}"), leftBytes, record.getType(), stream.getPosition(), index));
                }
                else if (leftBytes < 0)
                    throw new RecordFormatException("Readed more bytes than the record size.");

                ++index;
                // The budget shrinks by the declared size rather than by the bytes actually read,
                // so dropped and duplicate records still use it up.
                sizeLeft -= record.getSize();
            } while (sizeLeft >= 12);

            return (Command[]) emfPlusRecords.toArray(new Command[0]);
        }
    }
}
