/*
 * Reads and writes a record made of a bounds value followed by one byte of data, held on a
 * WindowRecord. IntegerCodec handles the bounds and ByteCodec handles the byte in both directions.
 * The write order matches the read order, and readRecord replaces records[0] with the parsed
 * record.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockhandlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers.ElementHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.WriteOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.ByteCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.IntegerCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ByteBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.records.WindowRecord;

public class WindowExtRecordHandler extends ElementHandler {
    @Override
    public boolean readRecord(ByteBlock[] records, BinaryReader reader, ReadOptions options) {
        WindowRecord window = new WindowRecord(records[0]);
        window.setBounds(IntegerCodec.readInt(reader));
        // The byte follows the bounds, so the two reads must stay in this order.
        window.setData(ByteCodec.readByte(reader));
        records[0] = window;
        return true;
    }

    @Override
    public void writeRecord(ByteBlock block, BinaryWriter writer, WriteOptions options) {
        // The block must be the WindowRecord built on read.
        WindowRecord window = ValueConverter.<WindowRecord>tryCast(block, WindowRecord.class);
        IntegerCodec.writeInt(writer, window.getBounds());
        // The byte is written after the bounds, mirroring readRecord.
        ByteCodec.writeByte(writer, window.getData());
    }
}
