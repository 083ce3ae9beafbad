/*
 * Converts a bitmap record between its stream form and a BitmapRecord. Reading takes one
 * IntegerCodec value and four ints, then chunk data that ChunkCodec reads using a value from those
 * ints, so the ints must be read first. Writing copies the fields into a fresh BitmapRecord and
 * encodes the chunk data into memory to learn its byte length. It stores that length on the record
 * and only then writes the header and the buffered bytes, in the order reading expects.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockhandlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers.ElementHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs.ChunkCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.WriteOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.IntegerCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.records.BitmapRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ByteBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;

public class BitmapRecordHandler2 extends ElementHandler {
    /**
     * Puts the parsed record into slot 0 of the caller's array and always returns true. Read
     * errors come out as exceptions from the reader or codecs, not as false.
     */
    @Override
    public boolean readRecord(ByteBlock[] recordArr, BinaryReader reader, ReadOptions readOptions) {
        BitmapRecord moveToRecord = new BitmapRecord(recordArr[0]);
        moveToRecord.add(IntegerCodec.read(reader));
        moveToRecord.add(reader.readInt());
        moveToRecord.addSecond(reader.readInt());
        moveToRecord.addThird(reader.readInt());
        moveToRecord.addFourth(reader.readInt());
        moveToRecord.add(ChunkCodec.run(reader, moveToRecord.getSecond()));
        recordArr[0] = moveToRecord;
        return true;
    }

    @Override
    public void writeRecord(ByteBlock record, BinaryWriter writer, WriteOptions writeOptions) {
        byte[] buffer;
        BitmapRecord bitmapRec = new BitmapRecord(record);
        bitmapRec.add(((BitmapRecord) record).getInt());
        bitmapRec.add(((BitmapRecord) record).getSecond());
        bitmapRec.addSecond(((BitmapRecord) record).getThird());
        bitmapRec.addThird(((BitmapRecord) record).getFourth());
        bitmapRec.addFourth(((BitmapRecord) record).getFifth());
        bitmapRec.add(((BitmapRecord) record).getSixth());
        // The chunk data goes to memory first because its length must be on the record before the
        // header is written. buffer is assigned only if encoding completes, and the nested finally
        // blocks dispose the writer before the stream.
        MemoryStream2 UsingData = new MemoryStream2();
        try {
            BinaryWriter binaryWriter = new BinaryWriter(UsingData);
            try {
                ChunkCodec.run(binaryWriter, bitmapRec.getSixth());
                binaryWriter.flush();
                buffer = UsingData.toArray();
            } finally {
                binaryWriter.dispose();
            }
        } finally {
            UsingData.dispose();
        }
        // A 40-byte encoding stores 40 here, before the header writes below read their values back
        // from the record.
        bitmapRec.add(buffer.length);
        IntegerCodec.write(writer, bitmapRec.getInt());
        writer.writeInt(bitmapRec.getSecond());
        writer.writeInt(bitmapRec.getThird());
        writer.writeInt(bitmapRec.getFourth());
        writer.writeInt(bitmapRec.getFifth());
        writer.write(buffer, 0, buffer.length);
    }
}
