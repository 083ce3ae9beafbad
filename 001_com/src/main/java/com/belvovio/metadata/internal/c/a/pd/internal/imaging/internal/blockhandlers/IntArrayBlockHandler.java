/*
 * Reads and writes an IntArrayBlock body as an id through IntegerCodec, a 32-bit point count, and
 * then that many points through IntPointIo. read returns the typed block by replacing b[0] and
 * always returns true. write mirrors read exactly, so changing the field order on one side breaks
 * the round trip.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockhandlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers.ElementHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.WriteOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.IntPointIo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.IntegerCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.blocks.ByteBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.blocks.IntArrayBlock;

public class IntArrayBlockHandler extends ElementHandler {
    @Override
    public boolean read(ByteBlock[] b, BinaryReader r, ReadOptions o) {
        // The typed block is made from the block passed in b[0], and that slot carries the result
        // back.
        IntArrayBlock block = new IntArrayBlock(b[0]);

        block.setId(IntegerCodec.readInteger(r));
        // This matches the array length written by write; 5 points are stored as 5 followed by 5
        // points.
        int c = r.readInt();

        block.setPoints(IntPointIo.readPoints(c, r));

        b[0] = block;
        return true;
    }

    @Override
    public void write(ByteBlock ByteBlock, BinaryWriter w, WriteOptions o) {
        IntArrayBlock block = ValueConverter.tryCast(ByteBlock, IntArrayBlock.class);

        IntegerCodec.writeInteger(w, block.getId());
        // The count precedes the points because read uses it to decide how many to read.
        w.writeInt(block.getPoints().length);

        IntPointIo.writePoints(w, block.getPoints());
    }
}
