/*
 * Reads and writes a curve record made of fixed integer fields, a rectangle, a color and an
 * attached bitmap whose size and offset values are stored inside the record. Reading takes the
 * fields in stream order and keeps the four size and offset values only long enough to build a
 * DeferredDibRecord, which then reads the bitmap relative to the record start. Writing emits the
 * same fields in the same order. It must first ask DeferredDibRecord.computeOffsets where the
 * bitmap will land, because those four values are written before the bitmap.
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
import com.belvovio.metadata.internal.c.a.pd.internal.l54v.CurveRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.l54v.ByteBlock;

public class CurveRecordCodec extends ElementHandler {
   @Override
   public boolean readRecord(ByteBlock[] element, BinaryReader reader, ReadOptions options) {
      // The record start lies 8 bytes before the current position. It is handed to
      // DeferredDibRecord together with getSize() so the bitmap can be located.
      long offset = reader.getStream().getPosition() - 8L;
      CurveRecord obj = new CurveRecord(element[0]);
      obj.setHandle(IntegerCodec.readInt(reader));
      obj.setOwner(reader.readInt());
      obj.setCount(reader.readInt());
      obj.setFlags(reader.readInt());
      obj.setCode(reader.readInt());
      obj.setLink(reader.readInt());
      obj.setNext(reader.readInt());
      obj.setExtra(reader.readInt());
      obj.setData(RectHelper.readRect(reader));
      obj.setStyle(ColorCodec.readColor(reader));
      obj.setTail(reader.readInt());
      // These four values are not stored on the record; they only describe where the bitmap lies.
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
      CurveRecord obj = ValueConverter.tryCast(member, CurveRecord.class);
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
      short sizeOffset = 8;
      int startOffset = (int)writer.getStream().getPosition();
      // Bitmap data starts after the four offset fields (16 bytes) and the dib size and reserved
      // fields (8 bytes). The extra 8 matches the read side's start, 8 bytes back. For example, a
      // writer at position 100 gives 8 + 100 + 16 + 8 = 132.
      int startIdx = sizeOffset + startOffset + 16 + 8;
      int[] inSizeIdx = new int[]{0};
      int[] outSizeIdx = new int[]{0};
      int[] inOffsetIdx = new int[]{0};
      int[] outOffsetIdx = new int[]{0};
      // Single-element arrays act as out parameters that computeOffsets fills in.
      DeferredDibRecord.computeOffsets(startIdx, obj.getBitmap(), inSizeIdx, outSizeIdx, inOffsetIdx, outOffsetIdx);
      int inSize = inSizeIdx[0];
      int outSize = outSizeIdx[0];
      int inOffset = inOffsetIdx[0];
      int outOffset = outOffsetIdx[0];
      writer.writeInt(inSize);
      writer.writeInt(outSize);
      writer.writeInt(inOffset);
      writer.writeInt(outOffset);
      writer.writeInt(obj.getDibSize());
      writer.writeInt(obj.getReserved());
      DeferredDibRecord.writeBitmap(writer, obj.getBitmap(), inSize, inOffset);
   }
}
