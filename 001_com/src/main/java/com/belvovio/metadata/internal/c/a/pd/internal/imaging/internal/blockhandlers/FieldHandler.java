/*
 * Maps a record whose payload is a single 32-bit integer to a FieldBlock when reading, and writes
 * that integer back when writing.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockhandlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handling.ElementHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.WriteOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.blocks.ByteBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.blocks.FieldBlock;

public class FieldHandler extends ElementHandler {
    @Override
    public boolean readRecord(ByteBlock[] block, BinaryReader r, ReadOptions opt) {
        // The typed block is built from the generic one and stored back into block[0], which is
        // how the caller sees the replacement. Reading has no check that can fail, so it always
        // returns true.
        FieldBlock tmp = new FieldBlock(block[0]);
        tmp.setValue(r.readInt32());
        block[0] = tmp;
        return true;
    }

    @Override
    public void writeRecord(ByteBlock block, BinaryWriter w, WriteOptions opt) {
        // Writes exactly four bytes: the value of the FieldBlock obtained through
        // ValueConverter.tryCast.
        w.writeInt32((ValueConverter.tryCast(block, FieldBlock.class)).getValue());
    }
}
