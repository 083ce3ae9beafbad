/*
 * Converts a record whose payload is one point into a PointBlock and back, reading and writing the
 * point through IntPointIo.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockhandlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handling.ElementHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.WriteOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.IntPointIo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.blocks.ByteBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.blocks.PointBlock;

public class ReferenceHandler extends ElementHandler {
    @Override
    public boolean readRecord(ByteBlock[] block, BinaryReader r, ReadOptions opt) {
        // The new PointBlock is built from the generic block before the point is read, and then
        // replaces it in block[0]. Reading never reports failure.
        PointBlock tmp = new PointBlock(block[0]);
        tmp.setPoint(IntPointIo.readPoint(r));
        block[0] = tmp;
        return true;
    }

    @Override
    public void writeRecord(ByteBlock block, BinaryWriter w, WriteOptions opt) {
        // Writing mirrors reading: the point is the whole payload, with nothing written before or
        // after it.
        IntPointIo.writePoint(w, (ValueConverter.tryCast(block, PointBlock.class)).getPoint());
    }
}
