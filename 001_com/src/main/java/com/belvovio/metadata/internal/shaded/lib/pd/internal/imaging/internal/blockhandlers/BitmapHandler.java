/*
 * Reads and writes a record made of an encoded integer, six ints, four length and offset fields,
 * two more ints and a trailing bitmap. Reading passes the four fields and the record's start
 * position to DeferredDibRecord, which loads the bitmap. Writing ignores any stored values for
 * those fields and has DeferredDibRecord.computeOffsets derive them from the bitmap and the
 * current writer position. The read and write field orders match and must change together.
 */
package com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.blockhandlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.DeferredDibRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.IntegerCodec;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.handlers.ElementHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.options.WriteOptions;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.util.TypeCast;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.records.BitmapRecord;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.records.ByteBlock;

public class BitmapHandler extends ElementHandler {
    @Override
    public boolean read(ByteBlock[] blocks, BinaryReader reader, ReadOptions options) {
        // The 8-byte record header precedes the current position.
        long recordOffset = reader.getStream().getPosition() - 8;
        BitmapRecord block = new BitmapRecord(blocks[0]);
        block.setIntegerValue(IntegerCodec.readInteger(reader));
        block.setFirstValue(reader.readInt());
        block.setSecondValue(reader.readInt());
        block.setThirdValue(reader.readInt());
        block.setFourthValue(reader.readInt());
        block.setFifthValue(reader.readInt());
        block.setSixthValue(reader.readInt());
        // These four fields are not kept on the record; they only locate the bitmap, so write
        // recomputes them instead of echoing what was read.
        int bitmapLength = reader.readInt();
        int dibLength = reader.readInt();
        int bitsLength = reader.readInt();
        int dibOffset = reader.readInt();
        block.setSeventhValue(reader.readInt());
        block.setEighthValue(reader.readInt());
        // Built only after every fixed field is consumed, so the reader sits just past them when
        // readBitmap runs.
        DeferredDibRecord record = new DeferredDibRecord(recordOffset, block.getSize(), bitmapLength, dibLength,
                bitsLength, dibOffset);
        block.setBitmap(record.readBitmap(reader));
        blocks[0] = block;
        return true;
    }

    @Override
    public void write(ByteBlock block, BinaryWriter writer, WriteOptions options) {
        // Expects a BitmapRecord, the type read stores in the array.
        BitmapRecord record = TypeCast.tryCast(block, BitmapRecord.class);
        IntegerCodec.writeInteger(writer, record.getIntegerValue());

        writer.writeInt(record.getFirstValue());
        writer.writeInt(record.getSecondValue());
        writer.writeInt(record.getThirdValue());
        writer.writeInt(record.getFourthValue());
        writer.writeInt(record.getFifthValue());
        writer.writeInt(record.getSixthValue());

        int deferredOffset = 0;
        int dibHeaderLength = 0;
        int pixelsDataLength = 0;
        int pixelsOffset = 0;

        // Account for the 8-byte record header and the 24 bytes of fields still to be written.
        int n = 0x08 + (int) writer.getStream().getPosition() + 0x18;
        // Single-element arrays act as out-parameters: computeOffsets fills each slot and the
        // values are copied back below, and the zero starting values are what it receives.
        int[] deferredOffsetRef = {deferredOffset};
        int[] dibHeaderLengthRef = {dibHeaderLength};
        int[] pixelsDataLengthRef = {pixelsDataLength};
        int[] pixelsOffsetRef = {pixelsOffset};
        DeferredDibRecord.computeOffsets(n, record.getBitmap(), deferredOffsetRef, dibHeaderLengthRef,
                pixelsDataLengthRef, pixelsOffsetRef);
        deferredOffset = deferredOffsetRef[0];
        dibHeaderLength = dibHeaderLengthRef[0];
        pixelsDataLength = pixelsDataLengthRef[0];
        pixelsOffset = pixelsOffsetRef[0];
        // These fill the same four slots that read takes as bitmapLength, dibLength, bitsLength
        // and dibOffset.
        writer.writeInt(deferredOffset);
        writer.writeInt(dibHeaderLength);
        writer.writeInt(pixelsDataLength);
        writer.writeInt(pixelsOffset);
        writer.writeInt(record.getSeventhValue());
        writer.writeInt(record.getEighthValue());
        // The bitmap goes last, after all fixed fields, where read expects it, using the offset
        // and pixel length just computed.
        DeferredDibRecord.writeBitmap(writer, record.getBitmap(), deferredOffset, pixelsDataLength);
    }
}
