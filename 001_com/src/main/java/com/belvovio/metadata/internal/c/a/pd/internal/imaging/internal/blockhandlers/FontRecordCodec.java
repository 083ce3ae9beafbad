/*
 * Reads and writes a font record: fixed integer fields, a rectangle, a color and an attached
 * bitmap located through four size and offset values stored in the record. The reader collects the
 * fields in order and passes the record start, its size and the four values to a
 * DeferredDibRecord, which reads the bitmap. The writer repeats the field order, then has
 * DeferredDibRecord.computeOffsets work out those four values from where the bitmap will begin. It
 * writes them and finishes with the bitmap itself.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockhandlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p188.ElementHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p190.RectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p238.ReadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p238.WriteOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.ColorCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.DeferredDibRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.IntegerCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.l54v.FontRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.l54v.ByteBlock;

public class FontRecordCodec extends ElementHandler {
   @Override
   public boolean readRecord(ByteBlock[] element, BinaryReader reader, ReadOptions options) {
      // Start of the record, 8 bytes before the current position; DeferredDibRecord uses it with
      // getSize() to find the bitmap.
      long offset = reader.getStream().getPosition() - 8L;
      FontRecord obj = new FontRecord(element[0]);
      obj.setHandle(IntegerCodec.readInt(reader));
      obj.setOwner(reader.readInt());
      obj.setCount(reader.readInt());
      obj.setFlags(reader.readInt());
      obj.setCode(reader.readInt());
      obj.setLink(ColorCodec.readColor(reader));
      obj.setNext(reader.readInt());
      obj.setExtra(reader.readInt());
      obj.setData(RectHelper.readRect(reader));
      obj.setStyle(ColorCodec.readColor(reader));
      obj.setTail(reader.readInt());

      // Kept only to build the DeferredDibRecord below; the record itself does not store them.
      int inSizeIdx = reader.readInt();
      int outSizeIdx = reader.readInt();
      int inOffsetIdx = reader.readInt();
      int outOffsetIdx = reader.readInt();

      obj.setDibSize(reader.readInt());
      obj.setReserved(reader.readInt());
      obj.setBitmap((new DeferredDibRecord(offset, obj.getSize(), inSizeIdx, outSizeIdx, inOffsetIdx, outOffsetIdx)).readBitmap(reader));
      element[0] = obj;
      return true;
   }

   @Override
   public void writeRecord(ByteBlock member, BinaryWriter writer, WriteOptions options) {
      FontRecord obj = ValueConverter.tryCast(member, FontRecord.class);
      IntegerCodec.writeInt(writer, obj.getHandle());
      writer.writeInt(obj.getOwner());
      writer.writeInt(obj.getCount());
      writer.writeInt(obj.getFlags());
      writer.writeInt(obj.getCode());
      writer.writeInt(obj.getLink());
      writer.writeInt(obj.getNext());
      writer.writeInt(obj.getExtra());
      RectHelper.writeRect(writer, obj.getData());
      ColorCodec.writeColor(writer, obj.getStyle());
      writer.writeInt(obj.getTail());

      int inSize = 0, outSize = 0, inOffset = 0, outOffset = 0;
      // The 24 covers the four offset fields plus the dib size and reserved fields. The 8 mirrors
      // the read side's start, 8 bytes back. So a writer at position 60 places the bitmap at 8 +
      // 60 + 24 = 92.
      int startIdx = 8 + (int)writer.getStream().getPosition() + 24;

      // One-element arrays serve as out parameters for computeOffsets; the zero start values are
      // overwritten.
      int[] inSizeOut = new int[]{inSize};
      int[] outSizeOut = new int[]{outSize};
      int[] inOffsetOut = new int[]{inOffset};
      int[] outOffsetOut = new int[]{outOffset};

      DeferredDibRecord.computeOffsets(startIdx, obj.getBitmap(), inSizeOut, outSizeOut, inOffsetOut, outOffsetOut);

      inSize = inSizeOut[0];
      outSize = outSizeOut[0];
      inOffset = inOffsetOut[0];
      outOffset = outOffsetOut[0];

      writer.writeInt(inSize);
      writer.writeInt(outSize);
      writer.writeInt(inOffset);
      writer.writeInt(outOffset);
      writer.writeInt(obj.getDibSize());
      writer.writeInt(obj.getReserved());
      DeferredDibRecord.writeBitmap(writer, obj.getBitmap(), inSize, inOffset);
   }
}
