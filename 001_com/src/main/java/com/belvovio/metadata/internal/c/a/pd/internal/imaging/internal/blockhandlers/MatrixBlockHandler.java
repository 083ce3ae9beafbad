/*
 * Reads and writes a MatrixBlock whose items are groups of points. The stored layout is a header,
 * a group count, a total point count, the point count of each group, and then all the points
 * through IntPointIo. readBlock swaps slot 0 of the array for a typed copy and rebuilds the groups
 * from the per-group counts. writeBlock derives every count from the Point2[][] it is given, so
 * the stored counts always match the groups written.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockhandlers;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elements.ElementHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.WriteOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.IntPointIo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.IntegerCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.StreamArrayUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.blocks.ByteBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.blocks.MatrixBlock;

public class MatrixBlockHandler extends ElementHandler {
    @Override
    public boolean readBlock(ByteBlock[] byteBlockArr, BinaryReader binaryReader, ReadOptions readOptions) {
        MatrixBlock item = new MatrixBlock(byteBlockArr[0]);
        item.setHeader(IntegerCodec.readSize(binaryReader));
        int groupCount = binaryReader.readInt();
        // total point count, not needed for reading
        binaryReader.readInt();
        // The per-group counts are read first; readPointGrid then uses them to split the following
        // points into groups.
        item.setItems(IntPointIo.readPointGrid(StreamArrayUtils.readIntArray(groupCount, binaryReader), binaryReader));
        byteBlockArr[0] = item;
        return true;
    }

    @Override
    public void writeBlock(ByteBlock byteBlock, BinaryWriter binaryWriter, WriteOptions writeOptions) {
        MatrixBlock matrixBlock = ValueConverter.tryCast(byteBlock, MatrixBlock.class);
        IntegerCodec.writeSize(binaryWriter, matrixBlock.getHeader());
        Point2[][] items = matrixBlock.getItems();
        // For groups of 2 and 3 points, this writes 2, then 5, then the counts 2 and 3, then the
        // five points.
        binaryWriter.writeInt(items.length);
        binaryWriter.writeInt(StreamArrayUtils.countPoints(items));
        StreamArrayUtils.writePointGroupCounts(binaryWriter, items);
        // The points go last, group by group, in the same order as the counts just written.
        IntPointIo.writePointGrid(binaryWriter, items);
    }
}
