/*
 * Reads a single int into a OneValueRecord that replaces blocks[0] and returns true; write emits
 * that int back, with one readInt matched by one writeInt.
 */
package com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.blockhandlers;

import com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.handlers.ElementHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.options.WriteOptions;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.util.TypeCast;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.records.ByteBlock;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.records.OneValueRecord;

public class OneValueHandler extends ElementHandler {
    @Override
    public boolean read(ByteBlock[] blocks, BinaryReader reader, ReadOptions options) {
        OneValueRecord block = new OneValueRecord(blocks[0]);
        // No check is made here; whatever int is read is handed to setValue.
        block.setValue(reader.readInt());
        // The caller reads the typed record back from slot 0 of the array.
        blocks[0] = block;
        return true;
    }

    @Override
    public void write(ByteBlock block, BinaryWriter writer, WriteOptions options) {
        // Expects a OneValueRecord, the record type read creates.
        OneValueRecord record = TypeCast.tryCast(block, OneValueRecord.class);
        writer.writeInt(record.getValue());
    }
}
