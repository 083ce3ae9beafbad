/*
 * Turns the block in b[0] into a WrappedBlock without reading any bytes, and writes nothing for
 * it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockhandlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers.ElementHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.WriteOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.blocks.ByteBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.blocks.WrappedBlock;

public class WrappedBlockHandler extends ElementHandler {
    @Override
    public boolean read(ByteBlock[] b, BinaryReader r, ReadOptions o) {
        // No stream data is consumed, so the reader's position is the same after this call as
        // before it.
        b[0] = new WrappedBlock(b[0]);
        return true;
    }

    /**
     * The body is empty, so this block adds no bytes to the output.
     */
    @Override
    public void write(ByteBlock ByteBlock, BinaryWriter w, WriteOptions o) {
    }
}
