/*
 * Holds a list of child resource blocks and exposes the time stored in the first LayerTimeResource
 * among them. Built from bytes, it parses the children but keeps the original bytes, so getLength
 * and writeData reproduce the input unchanged until setTimeValue clears them; after that both are
 * rebuilt from the children. When parsing fails, or no bytes are given, the children fall back to
 * a single default LayerTimeResource. findDateBlock must run after the children are set, since the
 * time accessors read only the block it caches.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop;

import com.belvovio.metadata.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.DateTimeValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.StreamStringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.ImageOpenerRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.ResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.MemoryStream2;

import java.util.Date;

public class TimestampResource extends ResourceBlock {
   public static final int TYPE_ID = 1936223588;
   public static final int ENTRY_HEADER_SIZE = 16;
   private ResourceBlock[] children;
   private LayerTimeResource timeBlock;
   private byte[] rawData;

   public TimestampResource() {
      this.initDefault();
      this.findDateBlock();
   }

   public TimestampResource(byte[] data) {
      this.rawData = data;

      try {
         this.children = parseChildren(data);
      } catch (RuntimeException e) {
         this.initDefault();
      }

      this.findDateBlock();
   }

   public final Date getTime() {
      return DateTimeValue.toDate(this.getTimeValue());
   }

   public final DateTimeValue getTimeValue() {
      // With no time block the result is a zero DateTimeValue rather than null.
      return this.timeBlock != null?this.timeBlock.getTimeValue():new DateTimeValue(0L);
   }

   public final void setTime(Date value) {
      this.setTimeValue(DateTimeValue.fromDate(value));
   }

   public final void setTimeValue(DateTimeValue value) {
      // Without a time block the call changes nothing and rawData is kept.
      if(this.timeBlock != null) {
         this.timeBlock.setTimeValue(value.copy());
         this.rawData = null;
      }

   }

   @Override
   public int getSignature() {
      return 943868237;
   }

   @Override
   public int getId() {
      return 1936223588;
   }

   @Override
   public int getLength() {
      if(this.rawData != null) {
         return this.rawData.length;
      } else {
         int size = 4;

         ResourceBlock[] blocks;
         int count = (blocks = this.children).length;

         for(int index = 0; index < count; ++index) {
            ResourceBlock block = blocks[index];
            // Each child adds a 16-byte header to its own length: one child of length 8 gives 4 +
            // 16 + 8 = 28 before alignment.
            size += 16 + block.getLength();
         }

         return AlignmentUtils.alignUp(size);
      }
   }

   @Override
   public int getDataSize() {
      return 6;
   }

   public final ResourceBlock[] getChildren() {
      return this.children;
   }

   @Override
   public void writeData(DataStream stream, int mode) {
      this.write(stream);
      if(this.rawData != null) {
         stream.write(this.rawData);
      } else {
         stream.write(BigEndianConverter.toBytes(this.children.length));
         ResourceBlock[] blocks;
         int count = (blocks = this.children).length;

         for(int index = 0; index < count; ++index) {
            ResourceBlock block = blocks[index];
            block.writeData(stream, mode);
         }
      }

   }

   private void initDefault() {
      LayerTimeResource defaultBlock = new LayerTimeResource();
      this.children = new ResourceBlock[]{defaultBlock};
   }

   private static ResourceBlock[] parseChildren(byte[] data) {
      MemoryStream2 memoryStream = new MemoryStream2();
      memoryStream.write(data, 0, data.length);
      memoryStream.setPosition(0L);
      DataStream stream = new DataStream(memoryStream, true);

      try {
         stream.seek(0L, 0);
         ObjectList list = new ObjectList();
         int count = BigEndianConverter.readInt32(StreamStringHelper.readBytes(stream, 4L), 0);
         // Each child needs at least a 16-byte header, so 36 bytes of input allow at most (36 - 4)
         // / 16 = 2 children.
         if(count < 0 || count > (data.length - 4) / 16) {
            throw new IllegalArgumentException("Invalid timestamp block count");
         }

         for(int index = 0; index < count; ++index) {
            // A null result means the registry did not recognize the block, and it is read as an
            // opaque entry instead.
            ResourceBlock block = ImageOpenerRegistry.loadImageFromData(stream.getBaseStream(), 1);
            if(block == null) {
               // Unknown block: read its 16-byte header and keep the payload as raw bytes.
               byte[] header = StreamStringHelper.readBytes(stream, 16L);
               int signature = BigEndianConverter.readInt32(header, 0);
               int id = BigEndianConverter.readInt32(header, 4);
               block = new RawResource2(signature, id);
               // Bytes 8 to 11 of the header are not used; the payload length comes from bytes 12
               // to 15.
               int dataLength = BigEndianConverter.readInt32(header, 12);
               // The payload must fit in what remains: with 100 bytes of input, position 40 and a
               // length of 70, only 60 bytes remain, so it throws.
               if(dataLength < 0 || (long)dataLength > (long)data.length - stream.getPosition()) {
                  throw new IllegalArgumentException("Invalid timestamp block length");
               }
               ValueConverter.castAs(block, RawResource2.class).setData(StreamStringHelper.readBytes(stream, (long)dataLength));
            }

            list.addItem(block);
         }

         return (ResourceBlock[])list.toArray(new ResourceBlock[0]);
      } finally {
         stream.close();
      }
   }

   private void findDateBlock() {
      ResourceBlock[] blocks;
      int count = (blocks = this.children).length;

      for(int index = 0; index < count; ++index) {
         ResourceBlock block = blocks[index];
         // The first LayerTimeResource wins; the time accessors leave any later ones untouched.
         if(ValueConverter.isOfType(block, LayerTimeResource.class)) {
            this.timeBlock = (LayerTimeResource)block;
            return;
         }
      }

   }
}
