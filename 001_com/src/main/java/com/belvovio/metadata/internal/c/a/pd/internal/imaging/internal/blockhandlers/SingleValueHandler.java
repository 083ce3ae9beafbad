/*
 * Handles a record that carries a single 32-bit integer, reading it into a SingleValueBlock and
 * writing the same integer back.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockhandlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handling.ElementHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.WriteOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.blocks.ByteBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.blocks.SingleValueBlock;

public class SingleValueHandler extends ElementHandler {
    @Override
    public boolean readRecord(ByteBlock[] block, BinaryReader r, ReadOptions opt) {
        // The SingleValueBlock is built from the incoming generic block and then replaces it in
        // block[0]. No size check is done, so the method always returns true.
        SingleValueBlock tmp = new SingleValueBlock(block[0]);
        tmp.setValue(r.readInt32());
        block[0] = tmp;
        return true;
    }

    @Override
    public void writeRecord(ByteBlock block, BinaryWriter w, WriteOptions opt) {
        // Writes four bytes, mirroring the single readInt32 call in readRecord.
        w.writeInt32((ValueConverter.tryCast(block, SingleValueBlock.class)).getValue());
    }
}
