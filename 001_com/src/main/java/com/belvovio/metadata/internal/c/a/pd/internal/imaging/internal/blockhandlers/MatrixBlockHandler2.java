/*
 * Reads and writes a MatrixBlock body: a count through IntegerCodec, the number of point groups,
 * the total number of points, one size per group, and then the grouped points through IntPointIo.
 * read ignores the total and rebuilds the groups from the per-group sizes. write derives every
 * length from block.getGroups(). Both methods must keep the same field order.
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
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.StreamArrayUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.blocks.ByteBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.blocks.MatrixBlock;

public class MatrixBlockHandler2 extends ElementHandler {
    @Override
    public boolean read(ByteBlock[] b, BinaryReader r, ReadOptions o) {
        MatrixBlock block = new MatrixBlock(b[0]);

        block.setCount(IntegerCodec.readInteger(r));
        // c is the number of groups, and it also fixes how many per-group sizes follow.
        int c = r.readInt();
        // total point count, not needed for reading
        r.readInt();

        // The c per-group sizes are read first and handed to readPointGrid together with the
        // reader; for groups of 2 and 3 points the sizes read are 2 and 3.
        block.setGroups(IntPointIo.readPointGrid(StreamArrayUtils.readIntArray(c, r), r));
        b[0] = block;
        return true;
    }

    @Override
    public void write(ByteBlock ByteBlock, BinaryWriter w, WriteOptions o) {
        MatrixBlock block = ValueConverter.tryCast(ByteBlock, MatrixBlock.class);

        IntegerCodec.writeInteger(w, block.getCount());

        com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2[][] points = block.getGroups();

        // The group count goes first because read uses it as c to size the per-group array.
        w.writeInt(points.length);

        // This fills the total that read skips; for groups of 2 and 3 points it writes 5.
        w.writeInt(StreamArrayUtils.countPoints(block.getGroups()));

        // The sizes must come before the grid because read needs them before it can read any
        // points.
        StreamArrayUtils.writePointGroupCounts(w, block.getGroups());

        IntPointIo.writePointGrid(w, points);

    }
}
