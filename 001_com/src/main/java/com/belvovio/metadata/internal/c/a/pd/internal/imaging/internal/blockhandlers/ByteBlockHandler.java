/*
 * Reads and writes a ByteDataBlock. The block is stored as a header, a count, that many points
 * through ShortPointIo, and then a byte trailer of the same count. readBlock replaces the block in
 * slot 0 with a typed copy built from it. writeBlock casts the block back and writes the same
 * fields in the same order. The static readBytes is shared with ByteArrayBlockHandler, which reads
 * its trailer through it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockhandlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elements.ElementHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.WriteOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.IntegerCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.ShortPointIo;
import com.belvovio.metadata.internal.c.a.pd.internal.blocks.ByteBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.blocks.ByteDataBlock;

public class ByteBlockHandler extends ElementHandler {
    @Override
    public boolean readBlock(ByteBlock[] byteBlockArr, BinaryReader binaryReader, ReadOptions readOptions) {
        ByteDataBlock item = new ByteDataBlock(byteBlockArr[0]);
        item.setHeader(IntegerCodec.readSize(binaryReader));
        int count = binaryReader.readInt();
        item.setItems(ShortPointIo.readShortPoints(count, binaryReader));
        item.setTrailer(readBytes(count, binaryReader));
        byteBlockArr[0] = item;
        return true;
    }

    /**
     * Reads i bytes from the reader's current position. Both handlers use it for their trailers,
     * so the two trailers are read the same way.
     */
    public static byte[] readBytes(int i, BinaryReader binaryReader) {
        return binaryReader.readBytes(i);
    }

    @Override
    public void writeBlock(ByteBlock byteBlock, BinaryWriter binaryWriter, WriteOptions writeOptions) {
        // This is a plain cast, so a block of any other type fails here with a ClassCastException
        // before anything is written.
        ByteDataBlock byteDataBlock = (ByteDataBlock) byteBlock;
        IntegerCodec.writeSize(binaryWriter, byteDataBlock.getHeader());
        binaryWriter.writeInt(byteDataBlock.getItems().length);
        ShortPointIo.writeShortPoints(binaryWriter, byteDataBlock.getItems());
        binaryWriter.writeBytes(byteDataBlock.getTrailer());
    }
}
