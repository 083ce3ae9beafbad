/*
 * Handles a record of one int: read wraps blocks[0] in a OneValueRecord2, stores the int and
 * returns true, and write emits the stored int again.
 */
package com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.blockhandlers;

import com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.handlers.ElementHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.options.WriteOptions;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.util.TypeCast;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.records.ByteBlock;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.records.OneValueRecord2;

public class OneValueHandler2 extends ElementHandler {
    @Override
    public boolean read(ByteBlock[] blocks, BinaryReader reader, ReadOptions options) {
        OneValueRecord2 block = new OneValueRecord2(blocks[0]);
        // Any int is passed to setValue without a range test in this method.
        block.setValue(reader.readInt());
        // The array slot is the only way the new record reaches the caller.
        blocks[0] = block;
        return true;
    }

    @Override
    public void write(ByteBlock block, BinaryWriter writer, WriteOptions options) {
        // Expects a OneValueRecord2, matching what read puts in the array.
        OneValueRecord2 record = TypeCast.tryCast(block, OneValueRecord2.class);
        writer.writeInt(record.getValue());
    }
}
