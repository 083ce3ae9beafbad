/*
 * Handles a stock object record whose whole body is one 32-bit value, with no flags or payload.
 * Read turns the generic block into a typed record holding that value and returns it through the
 * caller's array. Write emits the same four bytes back.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockhandlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers.ElementHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.WriteOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ByteBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.records.StockObjectRecord;

public class StockObjectRecordHandler extends ElementHandler {
    @Override
    public boolean read(ByteBlock[] blocks, BinaryReader reader, ReadOptions options) {
        StockObjectRecord block = new StockObjectRecord(blocks[0]);
        // Exactly four bytes are consumed, so the stream ends at the end of the body.
        block.value(reader.readInt32());
        blocks[0] = block;
        return true;
    }

    @Override
    public void write(ByteBlock block, BinaryWriter writer, WriteOptions options) {
        // This is a direct cast, so passing a block of another type raises ClassCastException.
        writer.writeInt32(((StockObjectRecord) block).value());
    }
}
