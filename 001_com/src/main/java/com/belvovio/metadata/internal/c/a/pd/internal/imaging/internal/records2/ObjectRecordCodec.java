/*
 * Reassembles object records whose data may be split over several consecutive records. The first
 * part reads type and flags and starts a PartialBuffer. Later parts receive the same ObjectRecord
 * and fetch their buffer from the pending-objects dictionary in the read options, keyed by the
 * current object id. When fillFrom reports the buffer complete, its bytes become the record data
 * and the dictionary entry is removed; otherwise the buffer is stored for the next part. write
 * emits type, flags and the whole data in one piece.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records2;

import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.emfplus.ObjectRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.ImageReadException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffer.PartialBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.WriteOptions;

public final class ObjectRecordCodec {
    private ObjectRecordCodec() {
    }

    public static ObjectRecord read(ObjectRecord objectRecord, int recDataSize, int totalSize, BinaryReader reader,
                                    ReadOptions readOptions) {
        Dictionary2 dictionary = readOptions.getPendingObjects();
        PartialBuffer partialBuffer;
        ObjectRecord result;

        if (objectRecord == null) {
            result = new ObjectRecord();
            result.setType(reader.readInt32());
            result.setFlags(reader.readInt32());
            // The 8 bytes of type and flags belong to this record's data but not to the object
            // payload, so both the amount still to read and the buffer size exclude them. For
            // example, totalSize 100 and recDataSize 60 leave 52 bytes to copy into a 92-byte
            // buffer.
            recDataSize -= 8;
            partialBuffer = new PartialBuffer(totalSize - 8);
        } else {
            // continuation of an object whose data was split over several records
            result = objectRecord;
            partialBuffer = (PartialBuffer) dictionary.getValue(readOptions.getObjectId());
        }

        DataStream stream = reader.getStream();
        long startPosition = stream.getPosition();

        if (partialBuffer.fillFrom(recDataSize, reader)) {
            setData(result, partialBuffer.getBuffer());
            dictionary.remove(readOptions.getObjectId());
        } else {
            dictionary.set(readOptions.getObjectId(), partialBuffer);
        }

        // The position is captured after type and flags, and recDataSize was already reduced by 8,
        // so this checks that fillFrom consumed exactly the remaining bytes of the record.
        if (startPosition + recDataSize != stream.getPosition()) {
            throw new ImageReadException("Read more bytes than the object size.");
        }

        return result;
    }

    public static void write(ObjectRecord objectRecord, BinaryWriter writer, WriteOptions writeOptions) {
        writer.writeInt32(objectRecord.getType());
        writer.writeInt32(objectRecord.getFlags());
        byte[] data = objectRecord.getData();
        writer.write(data, 0, data.length);
    }

    private static void setData(ObjectRecord objectRecord, byte[] data) {
        objectRecord.setData(data);
    }
}
