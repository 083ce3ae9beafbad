/*
 * Reads and writes a ByteArrayBlock. The block is stored as a header, a count, that many points
 * through IntPointIo, and then a run of trailing bytes. readBlock replaces the block in slot 0 of
 * the array with a typed copy built from it, so the caller sees the new object through the same
 * array. writeBlock emits the fields in the same order that readBlock consumes them.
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
import com.belvovio.metadata.internal.c.a.pd.internal.blocks.ByteArrayBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.blocks.ByteBlock;

public class ByteArrayBlockHandler extends ElementHandler {
    @Override
    public boolean readBlock(ByteBlock[] byteBlockArr, BinaryReader binaryReader, ReadOptions readOptions) {
        ByteArrayBlock item = new ByteArrayBlock(byteBlockArr[0]);
        item.setHeader(IntegerCodec.readSize(binaryReader));
        // This one count sets both the number of points and the number of trailer bytes. Three
        // points therefore mean three trailer bytes.
        int count = binaryReader.readInt();
        item.setItems(IntPointIo.readPoints(count, binaryReader));
        item.setTrailer(ByteBlockHandler.readBytes(count, binaryReader));
        byteBlockArr[0] = item;
        return true;
    }

    @Override
    public void writeBlock(ByteBlock byteBlock, BinaryWriter binaryWriter, WriteOptions writeOptions) {
        ByteArrayBlock byteArrayBlock = ValueConverter.tryCast(byteBlock, ByteArrayBlock.class);
        IntegerCodec.writeSize(binaryWriter, byteArrayBlock.getHeader());
        binaryWriter.writeInt(byteArrayBlock.getItems().length);
        IntPointIo.writePoints(binaryWriter, byteArrayBlock.getItems());
        // The trailer is written whole, with no length of its own. A block reads back intact only
        // when its trailer length equals its point count.
        binaryWriter.writeBytes(byteArrayBlock.getTrailer());
    }
}
