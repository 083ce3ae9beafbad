/*
 * Converts a path record between its stream form and a PathRecord. Reading takes an IntegerCodec
 * value and two ints, then passes the reader and getSecond() to ChunkCodec to read the trailing
 * data. Writing encodes the chunk data into a memory buffer first, stores its length on the
 * record, and then writes the value, the two ints and the buffered bytes in the order reading
 * expects.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockhandlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers.ElementHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs.ChunkCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.WriteOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.IntegerCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ByteBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.records.PathRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;

public class PathRecordHandler extends ElementHandler {
    @Override
    public boolean readRecord(ByteBlock[] records, BinaryReader reader, ReadOptions readOptions) {
        PathRecord pathRecord = new PathRecord(records[0]);
        pathRecord.add(IntegerCodec.read(reader));
        pathRecord.add(reader.readInt());
        pathRecord.addSecond(reader.readInt());
        pathRecord.add(ChunkCodec.run(reader, pathRecord.getSecond()));
        records[0] = pathRecord;
        return true;
    }

    @Override
    public void writeRecord(ByteBlock record, BinaryWriter writer, WriteOptions writeOptions) {
        PathRecord pathRecord = (PathRecord) ValueConverter.tryCast(record, PathRecord.class);
        byte[] buffer;
        // The data is encoded to memory because its byte length must be on the record before the
        // ints are written. Disposal runs on the writer first, then the stream, even when encoding
        // throws.
        MemoryStream2 UsingData = new MemoryStream2();
        try {
            BinaryWriter binaryWriter = new BinaryWriter(UsingData);
            try {
                ChunkCodec.run(binaryWriter, pathRecord.getFourth());
                binaryWriter.flush();
                buffer = UsingData.toArray();
            } finally {
                binaryWriter.dispose();
            }
        } finally {
            UsingData.dispose();
        }
        // A 24-byte encoding stores 24 here, and the writes below read their values back from the
        // record after that update.
        pathRecord.add(buffer.length);
        IntegerCodec.write(writer, pathRecord.getInt());
        writer.writeInt(pathRecord.getSecond());
        writer.writeInt(pathRecord.getThird());
        writer.write(buffer, 0, buffer.length);
    }
}
