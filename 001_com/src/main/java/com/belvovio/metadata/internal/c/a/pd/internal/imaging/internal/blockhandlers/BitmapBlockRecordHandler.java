/*
 * Reads and writes a block record that carries a bitmap: a value and flags, then four 32-bit
 * integers giving the offset and length of a bitmap-info part and a bits part, then the bitmap
 * bytes. On read, the method works out where the record starts so that DeferredDibRecord can fetch
 * the bitmap through the stored offsets. On write, DeferredDibRecord first computes new offsets
 * from the current stream position and then writes the bitmap at them. Both methods expect the
 * stream to sit just past the eight-byte record header.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockhandlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers.ElementHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.WriteOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.DeferredDibRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.BitmapBlockRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ByteBlock;

public class BitmapBlockRecordHandler extends ElementHandler {
    @Override
    public boolean read(ByteBlock[] blocks, BinaryReader reader, ReadOptions options) {
        // The header has already been read, so subtracting 8 gives the record start that the
        // stored offsets are measured from. For example, a stream at 108 means the record begins
        // at 100.
        long position = reader.getStream().getPosition() - 8L;
        BitmapBlockRecord block = new BitmapBlockRecord(blocks[0]);
        block.value(reader.readInt32());
        block.flags(reader.readInt32());
        int bmiOffset = reader.readInt32();
        int bmiSize = reader.readInt32();
        int bitsOffset = reader.readInt32();
        int bitsSize = reader.readInt32();
        // The record keeps only the bitmap that is read. The four offset and size integers serve
        // only to locate it and are not stored.
        block.bitmapData(new DeferredDibRecord(position, block.getSize(), bmiOffset, bmiSize, bitsOffset, bitsSize).readBitmap(reader));
        // The typed record replaces the generic block in the caller's array slot. This is how the
        // result reaches the caller.
        blocks[0] = block;
        return true;
    }

    @Override
    public void write(ByteBlock block, BinaryWriter writer, WriteOptions options) {
        BitmapBlockRecord copy = (BitmapBlockRecord) block;
        writer.writeInt32(copy.value());
        writer.writeInt32(copy.flags());

        // 8 - size of the record header,
        // 16 - bytes remaining to be written in the header before the bitmap data.
        int bitmapDataOffset = 8 + (int) writer.getStream().getPosition() + 16;
        // These single-element arrays act as output parameters that computeOffsets fills.
        int[] bmiOffsetRef = new int[1];
        int[] bmiLengthRef = new int[1];
        int[] bmOffsetRef = new int[1];
        int[] bmLengthRef = new int[1];
        // For example, if the stream is at 8 after the value and flags, bitmapDataOffset is 8 + 8
        // + 16 = 32, so both bitmap parts are placed from offset 32 on.
        DeferredDibRecord.computeOffsets(bitmapDataOffset, copy.bitmapData(), bmiOffsetRef, bmiLengthRef, bmOffsetRef, bmLengthRef);

        int bmiOffset = bmiOffsetRef[0];
        int bmiLength = bmiLengthRef[0];
        int bmOffset = bmOffsetRef[0];
        int bmLength = bmLengthRef[0];

        // These four integers must be written before writeBitmap runs, because the offset computed
        // above assumes exactly these 16 bytes come before the bitmap data.
        writer.writeInt32(bmiOffset);
        writer.writeInt32(bmiLength);
        writer.writeInt32(bmOffset);
        writer.writeInt32(bmLength);

        DeferredDibRecord.writeBitmap(writer, copy.bitmapData(), bmiOffset, bmOffset);
    }
}
