/*
 * Decodes brush data records: an int32 index, an int32 header size and an int32 bits size,
 * followed by the header and bits stored as one byte block. Reading wraps record[0] into the typed
 * record and returns it through the same slot. Writing emits no payload bytes and only sets the
 * context's result to 2.
 */
package com.belvovio.metadata.internal.emf.codec;

import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.codeccontext.ReadContext;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.codeccontext.WriteContext;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.binaryio.BinaryReader;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.binaryio.BinaryWriter;
import com.belvovio.metadata.internal.c.a.i.internal.dY.BaseRecordCodec;
import com.belvovio.metadata.internal.shaded.graphics.imaging.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.shaded.graphics.imaging.fileformats.emf.emf.records.EmfBrushDataRecord;

public class BrushDataRecordCodec extends BaseRecordCodec {

    @Override
    public boolean readRecord(EmfRecord[] record, BinaryReader reader, ReadContext context) {
        EmfBrushDataRecord brushRecord = new EmfBrushDataRecord(record[0]);
        brushRecord.setIndex(reader.readInt32());
        brushRecord.setHeaderSize(reader.readInt32());
        brushRecord.setBitsSize(reader.readInt32());

        // The sum is taken in long so that two large int32 sizes cannot wrap to a negative int;
        // for example, 2,000,000,000 plus 2,000,000,000 gives 4,000,000,000, which exceeds the
        // record size and throws.
        long size = (long) brushRecord.getHeaderSize() + brushRecord.getBitsSize();
        if (size > brushRecord.getSize()) {
            throw new IllegalStateException("Invalid data size: " + size);
        }
        // A zero or negative sum reads nothing and leaves the data unset.
        if (size > 0) {
            brushRecord.setData(reader.readBytes((int) size));
        }

        record[0] = brushRecord;
        return true;
    }

    @Override
    public void writeRecord(EmfRecord p, BinaryWriter writer, WriteContext context) {
        context.result = 2;
    }
}
