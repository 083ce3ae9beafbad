/*
 * Decodes the payload of a bitmap header record: an int32 identifier, an int32 data length, then
 * that many raw bytes. The generic record in record[0] is wrapped into a typed record and written
 * back to the same slot, so the caller receives the result through the array.
 */
package com.belvovio.metadata.internal.emf.codec;

import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.codeccontext.ReadContext;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.binaryio.BinaryReader;
import com.belvovio.metadata.internal.c.a.i.internal.dY.BaseRecordCodec;
import com.belvovio.metadata.internal.shaded.graphics.imaging.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.shaded.graphics.imaging.fileformats.emf.emf.records.EmfBitmapHeaderRecord;

public class BitmapHeaderRecordCodec extends BaseRecordCodec {

    @Override
    public boolean readRecord(EmfRecord[] record, BinaryReader reader, ReadContext context) {
        EmfBitmapHeaderRecord headerRecord = new EmfBitmapHeaderRecord(record[0]);
        headerRecord.setIdentifier(reader.readInt32());
        headerRecord.setDataSize(reader.readInt32());
        // The data length must lie between zero and the record's size, inclusive; with a size of
        // 100, a length of 120 or -1 throws before any bytes are read.
        if (headerRecord.getDataSize() < 0 || headerRecord.getDataSize() > headerRecord.getSize()) {
            throw new IllegalStateException("Invalid data size: " + headerRecord.getDataSize());
        }
        headerRecord.setData(reader.readBytes(headerRecord.getDataSize()));

        record[0] = headerRecord;
        return true;
    }
}
