/*
 * Reads and writes a path record whose fixed integer fields surround four bitmap size and offset
 * values, followed by an attached bitmap. Reading collects the fields, then passes the record
 * start, the record size and the four values to a DeferredDibRecord, which reads the bitmap.
 * Writing emits the same fields in the same order. It calls DeferredDibRecord.computeOffsets
 * before writing the four values, because they describe a bitmap that is written last.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockhandlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p188.ElementHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p238.ReadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p238.WriteOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.DeferredDibRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.IntegerCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.l54v.PathRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.l54v.ByteBlock;

public class PathRecordCodec extends ElementHandler {
   @Override
   public boolean readRecord(ByteBlock[] element, BinaryReader reader, ReadOptions options) {
      // Record start, 8 bytes before the current position, against which DeferredDibRecord
      // resolves the bitmap.
      long offset = reader.getStream().getPosition() - 8L;
      PathRecord obj = new PathRecord(element[0]);
      obj.setHandle(IntegerCodec.readInt(reader));
      obj.setOwner(reader.readInt());
      obj.setCount(reader.readInt());
      obj.setFlags(reader.readInt());
      obj.setCode(reader.readInt());
      obj.setLink(reader.readInt());
      obj.setNext(reader.readInt());
      // These four sit before extra, data, style and tail, and are used only to build the
      // DeferredDibRecord, not stored on the record.
      int inSizeIdx = reader.readInt();
      int outSizeIdx = reader.readInt();
      int inOffsetIdx = reader.readInt();
      int outOffsetIdx = reader.readInt();
      obj.setExtra(reader.readInt());
      obj.setData(reader.readInt());
      obj.setStyle(reader.readInt());
      obj.setTail(reader.readInt());
      obj.setBitmap((new DeferredDibRecord(offset, obj.getSize(), inSizeIdx, outSizeIdx, inOffsetIdx, outOffsetIdx)).readBitmap(reader));
      element[0] = obj;
      return true;
   }

   @Override
   public void writeRecord(ByteBlock member, BinaryWriter writer, WriteOptions options) {
      PathRecord obj = ValueConverter.tryCast(member, PathRecord.class);
      IntegerCodec.writeInt(writer, obj.getHandle());
      writer.writeInt(obj.getOwner());
      writer.writeInt(obj.getCount());
      writer.writeInt(obj.getFlags());
      writer.writeInt(obj.getCode());
      writer.writeInt(obj.getLink());
      writer.writeInt(obj.getNext());
      short sizeOffset = 8;
      int startOffset = (int)writer.getStream().getPosition();
      // The bitmap begins after the four offset fields and the four trailing ints (16 bytes each
      // group). The extra 8 matches the read side's start, 8 bytes back. At position 44 that gives
      // 8 + 44 + 16 + 16 = 84.
      int startIdx = sizeOffset + startOffset + 16 + 16;
      int[] startSizeIdx = new int[]{0};
      int[] startOffsetIdx = new int[]{0};
      int[] endSizeIdx = new int[]{0};
      int[] endOffsetIdx = new int[]{0};
      DeferredDibRecord.computeOffsets(startIdx, obj.getBitmap(), startSizeIdx, startOffsetIdx, endSizeIdx, endOffsetIdx);
      int startSize = startSizeIdx[0];
      int startOffset2 = startOffsetIdx[0];
      int endSize = endSizeIdx[0];
      int endOffset = endOffsetIdx[0];
      // The four results are written in the order computeOffsets filled its arrays.
      writer.writeInt(startSize);
      writer.writeInt(startOffset2);
      writer.writeInt(endSize);
      writer.writeInt(endOffset);
      writer.writeInt(obj.getExtra());
      writer.writeInt(obj.getData());
      writer.writeInt(obj.getStyle());
      writer.writeInt(obj.getTail());
      DeferredDibRecord.writeBitmap(writer, obj.getBitmap(), startSize, endSize);
   }
}
