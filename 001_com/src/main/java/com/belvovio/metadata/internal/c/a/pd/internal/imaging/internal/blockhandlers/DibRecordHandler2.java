/*
 * Reads a record that carries an optional block of bytes, located by a size and an offset relative
 * to the record start, followed by a flags int, into a DibRecord. Writing supports only records
 * with no data: it emits a zero size and offset and the flags. Any record with data makes
 * writeRecord throw NotImplementedException.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockhandlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers.ElementHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers.ArrayHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.WriteOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.StreamArrayUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ByteBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.records.DibRecord;

public class DibRecordHandler2 extends ElementHandler {
    @Override
    public boolean readRecord(ByteBlock[] records, BinaryReader reader, ReadOptions options) {
        // Offsets in this record are measured from 8 bytes before the current position. The seek
        // below adds nOffset to this start.
        long recordStart = reader.getStream().getPosition() - 8;
        DibRecord dibRecord = new DibRecord(records[0]);

        int nSize = reader.readInt();
        int nOffset = reader.readInt();
        // With a size of zero or less the stream is not moved and no data is set. The flags are
        // then read right after the offset field (after alignment).
        if (nSize > 0) {
            // Worked example: start 100, offset 20, size 6. The seek goes to 120, bytes 120 to 125
            // are read, and the flags come after that data, not after the offset field.
            reader.getStream().seek(recordStart + nOffset, 0);
            dibRecord.setData(ArrayHelper.readArray(reader, nSize));
        }
        // Alignment to 4 runs on both paths, before the flags are read.
        StreamArrayUtils.align(reader, 4);

        dibRecord.setFlags(reader.readInt());

        records[0] = dibRecord;
        return true;
    }

    @Override
    public void writeRecord(ByteBlock block, BinaryWriter writer, WriteOptions options) {
        DibRecord dib = ValueConverter.<DibRecord>tryCast(block, DibRecord.class);
        if (dib.getData() != null) {
            throw new NotImplementedException();
        }
        else {
            // Writing a size of 0 makes readRecord skip the seek and the data read, so such a
            // record reads back with only its flags.
            writer.writeInt(0); // Data size
            writer.writeInt(0); // Data offset
            writer.writeInt(dib.getFlags());
        }
    }
}
