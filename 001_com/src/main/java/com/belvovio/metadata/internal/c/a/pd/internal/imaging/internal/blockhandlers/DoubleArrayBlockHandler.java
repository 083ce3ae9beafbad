/*
 * Reads and writes a DoubleArrayBlock as a header, a count, and that many points through
 * IntPointIo, with no trailer. readBlock swaps the block in slot 0 of the array for a typed copy
 * built from it and always returns true. writeBlock writes the header, the array length as the
 * count, and then the points, in the order readBlock expects.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockhandlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elements.ElementHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.WriteOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.IntPointIo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.IntegerCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.blocks.ByteBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.blocks.DoubleArrayBlock;

public class DoubleArrayBlockHandler extends ElementHandler {
    @Override
    public boolean readBlock(ByteBlock[] byteBlockArr, BinaryReader binaryReader, ReadOptions readOptions) {
        DoubleArrayBlock item = new DoubleArrayBlock(byteBlockArr[0]);
        item.setHeader(IntegerCodec.readSize(binaryReader));
        // The count is read inline as the first argument, so the int that comes before the points
        // is taken as their number.
        item.setItems(IntPointIo.readPoints(binaryReader.readInt(), binaryReader));
        byteBlockArr[0] = item;
        return true;
    }

    @Override
    public void writeBlock(ByteBlock byteBlock, BinaryWriter binaryWriter, WriteOptions writeOptions) {
        DoubleArrayBlock doubleArrayBlock = ValueConverter.tryCast(byteBlock, DoubleArrayBlock.class);
        IntegerCodec.writeSize(binaryWriter, doubleArrayBlock.getHeader());
        binaryWriter.writeInt(doubleArrayBlock.getItems().length);
        // Only the points follow the count; unlike ByteArrayBlockHandler, no trailer bytes are
        // written.
        IntPointIo.writePoints(binaryWriter, doubleArrayBlock.getItems());
    }
}
