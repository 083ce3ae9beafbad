/*
 * Reads and writes a PageBlock: a plain int header, the offsets and sizes of one embedded bitmap,
 * extra data handled by ExtraDataCodec, and the bitmap itself. On read, the bitmap is loaded
 * through DeferredDibRecord from the record start and the stored offsets. On write, the offsets
 * are not taken from the block. They are computed from the current stream position and the size of
 * the extra data, written ahead of the extra data, and used to place the bitmap written last.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockhandlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elements.ElementHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs.ExtraDataCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.WriteOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.DeferredDibRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.blocks.ByteBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.blocks.PageBlock;

public class PageBlockHandler extends ElementHandler {
    @Override
    public boolean readBlock(ByteBlock[] byteBlockArr, BinaryReader binaryReader, ReadOptions readOptions) {
        // start of the record, 8 bytes before the current position
        long position = binaryReader.getBaseStream().getPosition() - 8;
        PageBlock item = new PageBlock(byteBlockArr[0]);
        // Unlike the other handlers here, the header is a raw int rather than going through
        // IntegerCodec.readSize; writeBlock writes it the same way.
        item.setHeader(binaryReader.readInt());
        int bitmapInfoOffset = binaryReader.readInt();
        int bitmapInfoSize = binaryReader.readInt();
        int bitsOffset = binaryReader.readInt();
        int bitsSize = binaryReader.readInt();
        // The extra data lies between the four bitmap location values and the bitmap, so it must
        // be consumed before readBitmap runs.
        item.setItems(ExtraDataCodec.readSize(binaryReader));
        item.setBitmapInfo(new DeferredDibRecord(position, item.getSize(), bitmapInfoOffset, bitmapInfoSize, bitsOffset, bitsSize).readBitmap(binaryReader));
        byteBlockArr[0] = item;
        return true;
    }

    @Override
    public void writeBlock(ByteBlock byteBlock, BinaryWriter binaryWriter, WriteOptions writeOptions) {
        PageBlock pageBlock = ValueConverter.tryCast(byteBlock, PageBlock.class);
        binaryWriter.writeInt(pageBlock.getHeader());
        int itemsSize = ExtraDataCodec.sizeOf(pageBlock.getItems());
        int defaultBitmapInfoOffset = 0;
        int defaultBitmapInfoSize = 0;
        int defaultBitsOffset = 0;
        int defaultBitsSize = 0;
        // The position is taken after the header has been written. With the writer at 100 and 12
        // bytes of extra data, this gives 8 + 100 + 8 + 8 + 12 = 136, so the bitmap data starts
        // beyond the extra data.
        int dataOffset = 8 + ((int) binaryWriter.getBaseStream().getPosition()) + 8 + 8 + itemsSize;
        // These single-element arrays act as out parameters that computeOffsets fills in.
        int[] bitmapInfoOffsetOut = {0};
        int[] bitmapInfoSizeOut = {0};
        int[] bitsOffsetOut = {0};
        int[] bitsSizeOut = {0};
        DeferredDibRecord.computeOffsets(dataOffset, pageBlock.getBitmapInfo(), bitmapInfoOffsetOut, bitmapInfoSizeOut, bitsOffsetOut, bitsSizeOut);
        int bitmapInfoOffset = bitmapInfoOffsetOut[0];
        int bitmapInfoSize = bitmapInfoSizeOut[0];
        int bitsOffset = bitsOffsetOut[0];
        int bitsSize = bitsSizeOut[0];
        binaryWriter.writeInt(bitmapInfoOffset);
        binaryWriter.writeInt(bitmapInfoSize);
        binaryWriter.writeInt(bitsOffset);
        binaryWriter.writeInt(bitsSize);
        // The extra data is written only after the four offset and size values, matching the order
        // readBlock reads them.
        ExtraDataCodec.writeSize(binaryWriter, pageBlock.getItems());
        // The bitmap is written with the same offsets recorded above, so the stored offsets and
        // the bitmap data agree.
        DeferredDibRecord.writeBitmap(binaryWriter, pageBlock.getBitmapInfo(), bitmapInfoOffset, bitsOffset);
    }
}
