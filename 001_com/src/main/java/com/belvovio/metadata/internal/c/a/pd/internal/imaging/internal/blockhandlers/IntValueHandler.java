/*
 * Turns a record whose entire payload is one 32-bit integer into an IntValueBlock when reading,
 * and writes that integer back when writing.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockhandlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handling.ElementHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.WriteOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.blocks.ByteBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.blocks.IntValueBlock;

public class IntValueHandler extends ElementHandler {
    @Override
    public boolean readRecord(ByteBlock[] block, BinaryReader r, ReadOptions opt) {
        // block[0] is overwritten with the typed block, which is how the caller receives the
        // result. No bounds are checked, so reading always succeeds.
        IntValueBlock tmp = new IntValueBlock(block[0]);
        tmp.setValue(r.readInt32());
        block[0] = tmp;
        return true;
    }

    @Override
    public void writeRecord(ByteBlock block, BinaryWriter w, WriteOptions opt) {
        // The output is exactly four bytes: the value of the IntValueBlock returned by
        // ValueConverter.tryCast.
        w.writeInt32((ValueConverter.tryCast(block, IntValueBlock.class)).getValue());
    }
}
