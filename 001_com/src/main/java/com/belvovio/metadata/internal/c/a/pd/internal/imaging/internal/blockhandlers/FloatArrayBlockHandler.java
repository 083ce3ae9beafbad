/*
 * Reads and writes a FloatArrayBlock as a header, a count, and that many points through
 * ShortPointIo. readBlock builds a typed copy of the block in slot 0, fills it from the stream and
 * puts it back in the same slot, always returning true. writeBlock takes the count from the items
 * array length, so the stored count always matches the points written after it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockhandlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elements.ElementHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.WriteOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.IntegerCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.ShortPointIo;
import com.belvovio.metadata.internal.c.a.pd.internal.blocks.ByteBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.blocks.FloatArrayBlock;

public class FloatArrayBlockHandler extends ElementHandler {
    @Override
    public boolean readBlock(ByteBlock[] byteBlockArr, BinaryReader binaryReader, ReadOptions readOptions) {
        FloatArrayBlock item = new FloatArrayBlock(byteBlockArr[0]);
        item.setHeader(IntegerCodec.readSize(binaryReader));
        // The count is read inline as the first argument, so it is consumed before any point.
        item.setItems(ShortPointIo.readShortPoints(binaryReader.readInt(), binaryReader));
        byteBlockArr[0] = item;
        return true;
    }

    @Override
    public void writeBlock(ByteBlock byteBlock, BinaryWriter binaryWriter, WriteOptions writeOptions) {
        FloatArrayBlock floatArrayBlock = ValueConverter.tryCast(byteBlock, FloatArrayBlock.class);
        IntegerCodec.writeSize(binaryWriter, floatArrayBlock.getHeader());
        binaryWriter.writeInt(floatArrayBlock.getItems().length);
        // Nothing follows the points, so the record ends with the last short point.
        ShortPointIo.writeShortPoints(binaryWriter, floatArrayBlock.getItems());
    }
}
