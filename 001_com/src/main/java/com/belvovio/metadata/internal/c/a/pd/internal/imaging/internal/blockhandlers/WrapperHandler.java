package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockhandlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handling.ElementHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.WriteOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.blocks.ByteBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.blocks.WrapperBlock;

/**
 * Used as a concrete type for a known block, that has no value or properties.
 */
public class WrapperHandler extends ElementHandler {

    //read the block as regular wrapper
    @Override
    public boolean readRecord(ByteBlock[] block, BinaryReader r, ReadOptions opt) {
        // No bytes are read; the block keeps its size and only gains a concrete type.
        block[0] = new WrapperBlock(block[0]);
        return true;
    }

    /**
     * Nothing is written because the read consumed no payload.
     */
    @Override
    public void writeRecord(ByteBlock block, BinaryWriter w, WriteOptions opt) {
        //do nothing
    }
}
