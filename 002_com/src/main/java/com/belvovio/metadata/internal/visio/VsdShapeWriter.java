/*
 * Serializes one ShapeData into a byte array that holds two streams, a header stream and a
 * "contents" stream, which PropertyWriter collects and DocumentWriter packages. buildHeader must
 * run before buildContents, because it creates the pendingChunks and blobs lists that the contents
 * writers reuse with a fresh output buffer. Each phase picks a record writer by shape type. Most
 * records open a block with writeHeader and write conditional fields aligned to the block start.
 * They then flush deferred chunks, patch the block size in writeFooter and append queued blobs
 * after the block. Type 11 takes its header bytes unchanged from RawShapeData and gets no contents
 * record.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.emf.context.FontDescriptor;
import com.belvovio.metadata.internal.office.diagram.visio.runtime.system.LabelSize;
import com.belvovio.metadata.internal.office.diagram.visio.runtime.system.NumberBytes;
import com.belvovio.metadata.internal.collections.sorted.CollectionUtil;
import com.belvovio.metadata.internal.io.codec.DataBuffer2;

import java.util.ArrayList;

/**
 * Keeps its buffer, block offset and queues in fields that every record writer mutates, so the
 * private methods only give correct output when called in the order serialize and the record
 * writers use.
 */
class VsdShapeWriter {
   /**
    * Buffer for the stream being built; buildHeader and buildContents each replace it, so the
    * header bytes are taken out before the contents begin.
    */
   private DataBuffer2 output;
   /**
    * Bytes written since the latest writeHeader, counting the four header bytes and any skipped
    * padding; alignment and the size patched by writeFooter are both computed from it, not from
    * the buffer position.
    */
   private int offset;
   private ShapeData shape;
   /**
    * Byte arrays held back until flushChunks, which writes them after a block's fixed fields and
    * adds their lengths to offset.
    */
   private ArrayList pendingChunks;
   /**
    * Picture data queued by queueBlob and appended after a block closes; these bytes are never
    * added to offset.
    */
   private ArrayList blobs;
   private byte[][] padBuffers;

   VsdShapeWriter(ShapeData shape) {
      this.shape = shape;
   }

   /**
    * Builds the header first, since that creates the queues the contents writers need, then
    * registers header and contents as two streams with a PropertyWriter chosen by shape type,
    * saves them through DocumentWriter into a new buffer and returns that buffer rewound to its
    * start.
    */
   byte[] serialize() throws Exception {
      LabelSize labels = LabelSizes.forType(this.shape.getType());
      PropertyWriter propWriter = new PropertyWriter(labels);
      byte[] header = this.buildHeader();
      DataBuffer2 headerBuf = new DataBuffer2();
      headerBuf.write(header, 0, header.length);
      propWriter.addStream("", headerBuf);
      DataBuffer2 contentBuf = new DataBuffer2();
      byte[] contentBytes = this.buildContents();
      contentBuf.write(contentBytes, 0, contentBytes.length);
      propWriter.addStream("contents", contentBuf);
      DocumentWriter docWriter = new DocumentWriter(propWriter);
      DataBuffer2 outBuf = new DataBuffer2();
      docWriter.save(outBuf);
      outBuf.setPosition(0L);
      return outBuf.toArray();
   }

   /**
    * Writes the body record for the shape type into a new buffer; a type with no case here, such
    * as 11, leaves the buffer empty before it is flushed and returned.
    */
   private byte[] buildContents() throws Exception {
      this.output = new DataBuffer2();
      switch (this.shape.getType()) {
         case 0:
         case 7:
            this.writeTypeZeroRecord();
            break;
         case 1:
         case 2:
         case 4:
         case 6:
         case 9:
            this.writeShapeRecord();
            break;
         case 3:
            this.writeGroupRecord();
            break;
         case 5:
         case 10:
            this.writeTextRecord();
            break;
         case 8:
            this.writeTypeSevenRecord();
      }

      this.output.flush();
      return this.output.toArray();
   }

   /**
    * Writes the contents record for types 1, 2, 4, 6 and 9: the property mask split in two, the
    * enabled fields, two fixed ints, the deferred data refs, a value flag and an optional caption,
    * followed by blobs, a font block and the optional column section.
    */
   private void writeShapeRecord() throws Exception {
      ShapeProps props = this.shape.properties;
      // The cast throws ClassCastException if the properties object is not an ExtShapeProps.
      ExtShapeProps ext = (ExtShapeProps)this.shape.properties;
      this.writeHeader();
      int flags = this.shape.propertyMask;
      int mask = ExtShapeProps.propertyBit(41);
      int maskedFlags = flags;
      int hasFlag = 0;
      // property 41 is moved out of the mask into its own flag word
      if ((flags & mask) != 0) {
         maskedFlags = flags & ~mask;
         hasFlag = 1;
      } else {
         hasFlag = 0;
      }

      // Example: if the mask has the propertyBit(41) bit set, the first word is the mask with that
      // bit cleared and the second word is 1; with the bit clear, the mask goes out unchanged and
      // is followed by 0.
      this.writeInt(maskedFlags);
      this.writeInt(hasFlag != 0 ? 1 : 0);
      // Each field below is written only when its property bit is set, so a reader has to test the
      // same bits in the same order; moving a check changes the layout.
      if (this.shape.hasProperty(14)) {
         this.writeInt(props.propertyBits);
      }

      if (this.shape.hasProperty(4)) {
         this.writeInt(props.backColor);
      }

      if (this.shape.hasProperty(3)) {
         this.writeInt(props.foreColor);
      }

      if (this.shape.hasProperty(1)) {
         // borderStyle is a single unaligned byte, so the next writeInt first skips padding to
         // realign.
         this.writeByte(props.borderStyle);
      }

      if (this.shape.hasProperty(26)) {
      }

      if (this.shape.hasProperty(27)) {
         // Only the low eight bits of displayStyle survive, so 0x1FF is written as 255.
         this.writeInt(ext.displayStyle & 255);
      }

      if (this.shape.hasProperty(5)) {
         this.writeInt(props.mousePointer);
      }

      if (this.shape.hasProperty(8)) {
         // writeDataRefs only queues width and height; they reach the output at flushChunks below,
         // after the two fixed ints, not at this point.
         this.writeDataRefs();
      }

      if (this.shape.hasProperty(12)) {
         this.writeInt(props.picturePosition);
      }

      if (this.shape.hasProperty(2)) {
         this.writeInt(props.borderColor);
      }

      if (this.shape.hasProperty(7)) {
         this.writeInt(props.specialEffect & 255);
      }

      if (this.shape.hasProperty(15)) {
         // Here the mouse icon is queued before the picture, so its blob record comes first after
         // the footer.
         this.queueBlob(props.mouseIcon);
      }

      if (this.shape.hasProperty(9)) {
         this.queueBlob(props.picture);
      }

      if (this.shape.hasProperty(0)) {
         // The cast to short drops everything above the low 16 bits of accelerator.
         this.writeShort((short)props.accelerator);
      }

      // After the first fixed int, alignTo4 puts the block on a four-byte boundary, the second
      // fixed int follows, and the queued chunks come right after it.
      this.writeInt(-2147483647);
      this.alignTo4();
      this.writeInt(-2147483638);
      this.flushChunks();
      // Only an ext.value of exactly "1" writes 49; any other value, including null, writes 48.
      if ("1".equals(ext.value)) {
         this.writeInt(49);
      } else {
         this.writeInt(48);
      }

      if (this.shape.hasProperty(16)) {
         // The caption goes out with no length prefix and no alignment; writeInt pads before the
         // zero int that follows it.
         this.writeString(props.caption);
         this.writeInt(0);
      }

      // Blobs are appended right after this block ends, and the font block and optional column
      // section then each open a block of their own.
      this.writeFooter();
      this.writeBlobs();
      this.writeShapeBlock();
      this.writeOptionalSection();
   }

   /**
    * Writes the contents record for type 3: the mask, four fixed ints written whatever the mask
    * holds, the enabled fields, then blobs and the font block from writeGroupBlock.
    */
   private void writeGroupRecord() throws Exception {
      ShapeProps props = this.shape.properties;
      this.writeHeader();
      this.writeInt(this.shape.propertyMask);
      this.writeInt(0);
      this.writeInt(515);
      this.writeInt(2540);
      this.writeInt(2540);
      if (this.shape.hasProperty(3)) {
      }

      if (this.shape.hasProperty(4)) {
      }

      if (this.shape.hasProperty(14)) {
         this.writeInt(props.propertyBits);
      }

      if (this.shape.hasProperty(16)) {
         // writeLengthPrefixedString writes nothing for a null caption, so a set bit with no
         // caption leaves the field out entirely.
         this.writeLengthPrefixedString(props.caption);
      }

      if (this.shape.hasProperty(12)) {
         this.writeInt(props.picturePosition);
      }

      if (this.shape.hasProperty(8)) {
         this.writeDataRefs();
      }

      if (this.shape.hasProperty(5)) {
         this.writeInt(props.mousePointer);
      }

      if (this.shape.getType() == 7) {
         if (this.shape.hasProperty(2)) {
            this.writeInt(props.borderColor);
         }

         if (this.shape.hasProperty(1)) {
            this.writeShort((short)(props.borderStyle & 255));
         }

         if (this.shape.hasProperty(7)) {
            this.writeShort((short)(props.specialEffect & 255));
         }
      }

      if (this.shape.hasProperty(9)) {
         this.queueBlob(props.picture);
      }

      if (this.shape.hasProperty(0)) {
         this.writeShort((short)props.accelerator);
      }

      if (this.shape.hasProperty(15)) {
         this.queueBlob(props.mouseIcon);
      }

      this.alignTo4();
      this.flushChunks();
      this.writeFooter();
      this.writeBlobs();
      this.writeGroupBlock();
   }

   /**
    * Writes the contents record for types 5 and 10. They share fields but place mousePointer
    * differently: type 10 writes it after the data refs, and type 5 writes it near the end, after
    * the mouse icon marker.
    */
   private void writeTextRecord() throws Exception {
      TextShapeProps props = (TextShapeProps)this.shape.properties;
      this.writeHeader();
      this.writeInt(this.shape.propertyMask);
      this.writeInt(21532);
      if (this.shape.hasProperty(3)) {
         this.writeInt(props.foreColor);
      }

      if (this.shape.hasProperty(4)) {
         this.writeInt(props.backColor);
      }

      if (this.shape.hasProperty(14)) {
         this.writeInt(props.propertyBits);
      }

      if (this.shape.hasProperty(8)) {
         // Two empty chunks are queued in place of width and height, so property 8 adds no bytes
         // here and does not move offset.
         CollectionUtil.add(this.pendingChunks, new byte[0]);
         CollectionUtil.add(this.pendingChunks, new byte[0]);
      }

      if (this.shape.getType() == 10 && this.shape.hasProperty(5)) {
         this.writeInt(props.mousePointer);
      }

      if (this.shape.hasProperty(43)) {
         this.writeInt(props.min);
      }

      if (this.shape.hasProperty(44)) {
         this.writeInt(props.max);
      }

      if (this.shape.hasProperty(45)) {
      }

      if (this.shape.hasProperty(46)) {
         this.writeInt(props.previousEnabled);
      }

      if (this.shape.hasProperty(47)) {
         this.writeInt(props.nextEnabled);
      }

      if (this.shape.hasProperty(48)) {
         this.writeInt(props.smallChange);
      }

      if (this.shape.getType() == 10 && this.shape.hasProperty(49)) {
         this.writeInt(props.largeChange);
      }

      if (this.shape.hasProperty(50)) {
         // Orientation 3 is written as -1; any other value keeps only its low eight bits, so 2
         // stays 2 and 258 becomes 2.
         this.writeInt(props.orientation == 3 ? -1 : props.orientation & 255);
      }

      if (this.shape.getType() == 10 && this.shape.hasProperty(51)) {
         // proportionalThumb is a short field, aligned to two bytes rather than four.
         this.writeShort((short)props.proportionalThumb);
      }

      if (this.shape.hasProperty(52)) {
         this.writeInt(props.delay);
      }

      if (this.shape.hasProperty(15)) {
         this.queueBlob(props.mouseIcon);
      }

      if (this.shape.getType() == 5 && this.shape.hasProperty(5)) {
         this.writeInt(props.mousePointer);
      }

      this.alignTo4();
      this.flushChunks();
      this.writeFooter();
      this.writeBlobs();
      this.writeGroupBlock();
   }

   /**
    * Writes the contents record for type 8, with the same fields and order as writeTextShape; it
    * ends after the blobs, with no font block.
    */
   private void writeTypeSevenRecord() throws Exception {
      ShapeProps props = this.shape.properties;
      this.writeHeader();
      this.writeInt(this.shape.propertyMask);
      if (this.shape.hasProperty(2)) {
         this.writeInt(props.borderColor);
      }

      if (this.shape.hasProperty(4)) {
         this.writeInt(props.backColor);
      }

      if (this.shape.hasProperty(1)) {
         // borderStyle and specialEffect are raw bytes here and can leave offset unaligned, so the
         // next int or short pads first.
         this.writeByte(props.borderStyle);
      }

      if (this.shape.hasProperty(5)) {
         this.writeInt(props.mousePointer);
      }

      if (this.shape.hasProperty(6)) {
         this.writeInt(props.pictureSizeMode);
      }

      if (this.shape.hasProperty(7)) {
         this.writeByte(props.specialEffect);
      }

      if (this.shape.hasProperty(8)) {
         this.writeDataRefs();
      }

      if (this.shape.hasProperty(9)) {
         this.queueBlob(props.picture);
      }

      if (this.shape.hasProperty(10)) {
         this.writeInt(props.pictureAlignment);
      }

      if (this.shape.hasProperty(14)) {
         this.writeInt(props.propertyBits);
      }

      if (this.shape.hasProperty(15)) {
         this.queueBlob(props.mouseIcon);
      }

      this.alignTo4();
      this.flushChunks();
      this.writeFooter();
      this.writeBlobs();
   }

   /**
    * Writes the contents record for types 0 and 7; border color and special effect are only
    * considered when the type is 7.
    */
   private void writeTypeZeroRecord() throws Exception {
      ShapeProps props = this.shape.properties;
      this.writeHeader();
      this.writeInt(this.shape.propertyMask);
      if (this.shape.hasProperty(3)) {
      }

      if (this.shape.hasProperty(4)) {
      }

      if (this.shape.hasProperty(16)) {
         this.writeLengthPrefixedString(props.caption);
      }

      if (this.shape.hasProperty(12)) {
         this.writeInt(props.picturePosition);
      }

      if (this.shape.hasProperty(8)) {
         this.writeDataRefs();
      }

      if (this.shape.hasProperty(5)) {
         this.writeInt(props.mousePointer);
      }

      if (this.shape.getType() == 7) {
         if (this.shape.hasProperty(2)) {
            this.writeInt(props.borderColor);
         }

         if (this.shape.hasProperty(1)) {
         }

         if (this.shape.hasProperty(7)) {
            this.writeShort((short)(props.specialEffect & 255));
         }
      }

      if (this.shape.hasProperty(9)) {
         this.queueBlob(props.picture);
      }

      if (this.shape.hasProperty(0)) {
         this.writeShort((short)props.accelerator);
      }

      if (this.shape.hasProperty(15)) {
         this.queueBlob(props.mouseIcon);
      }

      this.alignTo4();
      this.flushChunks();
      this.writeFooter();
      this.writeBlobs();
      this.writeGroupBlock();
   }

   /**
    * Type 11 returns the raw header bytes stored on RawShapeData and creates no buffer or queues.
    * Every other type gets a fresh buffer and fresh queues, then the stream header, the class id
    * and a type-specific record.
    */
   private byte[] buildHeader() throws Exception {
      if (this.shape.getType() == 11) {
         return ((RawShapeData)this.shape).headerBytes;
      } else {
         this.output = new DataBuffer2();
         this.pendingChunks = new ArrayList();
         this.blobs = new ArrayList();
         this.padBuffers = new byte[4][];
         this.padBuffers[1] = new byte[1];
         this.padBuffers[2] = new byte[2];
         this.padBuffers[3] = new byte[3];
         // The 12 stream-header bytes and the 16 class-id bytes go straight to the buffer and are
         // not added to offset.
         this.output.write(ScalingAwareElement.streamHeader, 0, 12);
         this.output.write(this.shape.classId, 0, 16);
         // Type 3 shares writeShapeData with types 1, 2, 4, 6 and 9 here, while its contents
         // record uses writeGroupRecord.
         switch (this.shape.getType()) {
            case 0:
            case 7:
               this.writeHeaderShape();
               break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 6:
            case 9:
               this.writeShapeData();
               break;
            case 5:
            case 10:
               this.writeTextData();
               break;
            case 8:
               this.writeTextShape();
         }

         this.output.flush();
         return this.output.toArray();
      }
   }

   /**
    * Header record for types 0 and 7. It writes the foreground color, background color and
    * property bits, and for type 7 also the border color, border style and special effect as
    * aligned values.
    */
   private void writeHeaderShape() throws Exception {
      ShapeProps props = this.shape.properties;
      this.writeHeader();
      this.writeInt(this.shape.propertyMask);
      if (this.shape.hasProperty(3)) {
         this.writeInt(props.foreColor);
      }

      if (this.shape.hasProperty(4)) {
         this.writeInt(props.backColor);
      }

      if (this.shape.hasProperty(14)) {
         this.writeInt(props.propertyBits);
      }

      if (this.shape.hasProperty(16)) {
         this.writeLengthPrefixedString(props.caption);
      }

      if (this.shape.hasProperty(12)) {
         this.writeInt(props.picturePosition);
      }

      if (this.shape.hasProperty(8)) {
         this.writeDataRefs();
      }

      if (this.shape.hasProperty(5)) {
         this.writeInt(props.mousePointer);
      }

      if (this.shape.getType() == 7) {
         if (this.shape.hasProperty(2)) {
            this.writeInt(props.borderColor);
         }

         if (this.shape.hasProperty(1)) {
            this.writeShort((short)(props.borderStyle & 255));
         }

         if (this.shape.hasProperty(7)) {
            this.writeShort((short)(props.specialEffect & 255));
         }
      }

      if (this.shape.hasProperty(9)) {
         this.queueBlob(props.picture);
      }

      if (this.shape.hasProperty(0)) {
         this.writeShort((short)props.accelerator);
      }

      if (this.shape.hasProperty(15)) {
         this.queueBlob(props.mouseIcon);
      }

      this.alignTo4();
      this.flushChunks();
      this.writeFooter();
      this.writeBlobs();
      this.writeGroupBlock();
   }

   /**
    * Header record for types 1, 2, 3, 4, 6 and 9. It writes the extended fields from property 25
    * upward, then caption, picture position, border, blobs and the group name of property 41, and
    * finishes with the optional column section.
    */
   private void writeShapeData() throws Exception {
      ExtShapeProps props = (ExtShapeProps)this.shape.properties;
      int maskedFlags = this.shape.propertyMask;
      int mask = ExtShapeProps.propertyBit(41);
      int hasFlag = 0;
      if ((maskedFlags & mask) != 0) {
         maskedFlags &= ~mask;
         hasFlag = 1;
      }

      if (this.shape.hasProperty(14)) {
         this.writeInt(props.propertyBits);
      }

      if (this.shape.hasProperty(4)) {
         this.writeInt(props.backColor);
      }

      if (this.shape.hasProperty(3)) {
         this.writeInt(props.foreColor);
      }

      if (this.shape.hasProperty(25)) {
         this.writeInt(props.maxLength);
      }

      if (this.shape.hasProperty(1)) {
         this.writeByte(props.borderStyle);
      }

      if (this.shape.hasProperty(26)) {
         this.writeInt(props.scrollBars);
      }

      if (this.shape.hasProperty(5)) {
         this.writeInt(props.mousePointer);
      }

      if (this.shape.hasProperty(28)) {
         // Properties 28 and 30 to 34 are narrowed to shorts and aligned to two bytes, while 29
         // stays a full int.
         this.writeShort((short)props.passwordChar);
      }

      if (this.shape.hasProperty(29)) {
         this.writeInt(props.listWidth);
      }

      if (this.shape.hasProperty(30)) {
         this.writeShort((short)props.boundColumn);
      }

      if (this.shape.hasProperty(31)) {
         this.writeShort((short)props.textColumn);
      }

      if (this.shape.hasProperty(32)) {
         this.writeShort((short)props.columnCount);
      }

      if (this.shape.hasProperty(33)) {
         this.writeShort((short)props.listRows);
      }

      if (this.shape.hasProperty(34)) {
         this.writeShort((short)props.columnInfoCount);
      }

      if (this.shape.hasProperty(35)) {
         this.writeInt(props.matchEntry);
      }

      if (this.shape.hasProperty(36)) {
         this.writeInt(props.listStyle);
      }

      if (this.shape.hasProperty(37)) {
         this.writeInt(props.showDropButtonWhen);
      }

      if (this.shape.hasProperty(38)) {
         this.writeInt(props.dropButtonStyle);
      }

      if (this.shape.hasProperty(39)) {
         this.writeInt(props.multiSelect);
      }

      if (this.shape.hasProperty(40)) {
         // value and groupName are length-prefixed, so each is skipped entirely when null even if
         // its bit is set.
         this.writeLengthPrefixedString(props.value);
      }

      if (this.shape.hasProperty(16)) {
         this.writeLengthPrefixedString(props.caption);
      }

      if (this.shape.hasProperty(12)) {
         this.writeInt(props.picturePosition);
      }

      if (this.shape.hasProperty(2)) {
         this.writeInt(props.borderColor);
      }

      if (this.shape.hasProperty(7)) {
         this.writeInt(props.specialEffect & 255);
      }

      if (this.shape.hasProperty(15)) {
         this.queueBlob(props.mouseIcon);
      }

      if (this.shape.hasProperty(9)) {
         this.queueBlob(props.picture);
      }

      if (this.shape.hasProperty(0)) {
         this.writeShort((short)props.accelerator);
      }

      if (this.shape.hasProperty(41)) {
         this.writeLengthPrefixedString(props.groupName);
      }

      this.alignTo4();
      this.flushChunks();
      this.writeFooter();
      this.writeBlobs();
      this.writeOptionalSection();
   }

   /**
    * Adds a separate small block with columnInfoMask and columnWidth only when columnWidth is not
    * -1 and property 42 is set on the properties object; otherwise it writes nothing.
    */
   private void writeOptionalSection() throws Exception {
      ExtShapeProps props = (ExtShapeProps)this.shape.properties;
      if (props.columnWidth != -1 && props.isPropertySet(42)) {
         this.writeHeader();
         this.writeInt(props.columnInfoMask);
         this.writeInt(props.columnWidth);
         this.writeFooter();
      }
   }

   /**
    * Header record for type 8; it writes no font block after its blobs.
    */
   private void writeTextShape() throws Exception {
      ShapeProps props = this.shape.properties;
      this.writeHeader();
      this.writeInt(this.shape.propertyMask);
      if (this.shape.hasProperty(2)) {
         this.writeInt(props.borderColor);
      }

      if (this.shape.hasProperty(4)) {
         this.writeInt(props.backColor);
      }

      if (this.shape.hasProperty(1)) {
         this.writeByte(props.borderStyle);
      }

      if (this.shape.hasProperty(5)) {
         this.writeInt(props.mousePointer);
      }

      if (this.shape.hasProperty(6)) {
         this.writeInt(props.pictureSizeMode);
      }

      if (this.shape.hasProperty(7)) {
         this.writeByte(props.specialEffect);
      }

      if (this.shape.hasProperty(8)) {
         this.writeDataRefs();
      }

      if (this.shape.hasProperty(9)) {
         this.queueBlob(props.picture);
      }

      if (this.shape.hasProperty(10)) {
         this.writeInt(props.pictureAlignment);
      }

      if (this.shape.hasProperty(14)) {
         this.writeInt(props.propertyBits);
      }

      if (this.shape.hasProperty(15)) {
         this.queueBlob(props.mouseIcon);
      }

      this.alignTo4();
      this.flushChunks();
      this.writeFooter();
      this.writeBlobs();
   }

   /**
    * Header record for types 5 and 10, in the same order as writeTextRecord, except that property
    * 8 queues the real width and height and property 45 writes position.
    */
   private void writeTextData() throws Exception {
      TextShapeProps props = (TextShapeProps)this.shape.properties;
      this.writeHeader();
      this.writeInt(this.shape.propertyMask);
      if (this.shape.hasProperty(3)) {
         this.writeInt(props.foreColor);
      }

      if (this.shape.hasProperty(4)) {
         this.writeInt(props.backColor);
      }

      if (this.shape.hasProperty(14)) {
         this.writeInt(props.propertyBits);
      }

      if (this.shape.hasProperty(8)) {
         this.writeDataRefs();
      }

      if (this.shape.getType() == 10 && this.shape.hasProperty(5)) {
         this.writeInt(props.mousePointer);
      }

      if (this.shape.hasProperty(43)) {
         this.writeInt(props.min);
      }

      if (this.shape.hasProperty(44)) {
         this.writeInt(props.max);
      }

      if (this.shape.hasProperty(45)) {
         this.writeInt(props.position);
      }

      if (this.shape.hasProperty(46)) {
         this.writeInt(props.previousEnabled);
      }

      if (this.shape.hasProperty(47)) {
         this.writeInt(props.nextEnabled);
      }

      if (this.shape.hasProperty(48)) {
         this.writeInt(props.smallChange);
      }

      if (this.shape.getType() == 10 && this.shape.hasProperty(49)) {
         this.writeInt(props.largeChange);
      }

      if (this.shape.hasProperty(50)) {
         this.writeInt(props.orientation == 3 ? -1 : props.orientation & 255);
      }

      if (this.shape.getType() == 10 && this.shape.hasProperty(51)) {
         this.writeShort((short)props.proportionalThumb);
      }

      if (this.shape.hasProperty(52)) {
         this.writeInt(props.delay);
      }

      if (this.shape.hasProperty(15)) {
         this.queueBlob(props.mouseIcon);
      }

      if (this.shape.getType() == 5 && this.shape.hasProperty(5)) {
         this.writeInt(props.mousePointer);
      }

      this.alignTo4();
      this.flushChunks();
      this.writeFooter();
      this.writeBlobs();
      this.writeGroupBlock();
   }

   /**
    * Writes the font block that follows writeShapeRecord: a leading 53 and the border color, then
    * optional style bits, size, paragraph alignment and bold weight, then fixed trailing fields
    * and a size patch.
    */
   private void writeShapeBlock() throws Exception {
      FontDescriptor font = this.shape.getFont();
      this.writeHeader();
      int initialMask = 0;
      this.writeInt(53);
      this.writeInt(this.shape.properties.borderColor);
      int flagsMask = initialMask | ScalingAwareElement.flagBit(17);
      int fontStyle = 0;
      // Style bits add up as bold 1, italic 2, underline 4 and strikeout 8, so bold underlined
      // text gives 5; a plain font writes no style field.
      if (font.isBold()) {
         fontStyle |= 1;
      }

      if (font.isItalic()) {
         fontStyle |= 2;
      }

      if (font.isUnderline()) {
         fontStyle |= 4;
      }

      if (font.isStrikeout()) {
         fontStyle |= 8;
      }

      if (fontStyle != 0) {
         this.writeInt(fontStyle);
         flagsMask |= ScalingAwareElement.flagBit(18);
      }

      // The size is divided by 2.42 and truncated, so 24.2 writes 10; a size of zero or less omits
      // the field.
      if ((double)font.getSize() > (double)0.0F) {
         this.writeInt((int)((double)font.getSize() / 2.42));
         flagsMask |= ScalingAwareElement.flagBit(19);
      }

      if (this.shape.properties.paragraphAlign != 0) {
         this.writeInt(this.shape.properties.paragraphAlign);
         flagsMask |= ScalingAwareElement.flagBit(22);
      }

      // A bold font also adds a short of 400, aligned to two bytes.
      if (font.isBold()) {
         this.writeShort((short)400);
         flagsMask |= ScalingAwareElement.flagBit(23);
      }

      this.alignTo4();
      this.flushChunks();
      this.writeInt(197120);
      this.writeInt(font.getCharset());
      // With no optional fields, offset reaches 22 here: 4 header bytes, four ints of 4 bytes each
      // and this 2-byte short, so the patch below writes 18 as the block size.
      this.writeShort((short)0);
      // go back to the size field of the block, fill it in, then return to the end
      this.output.seek((long)(-(this.offset - 2)), 1);
      this.output.write(NumberBytes.fromShort((short)(this.offset - 4)), 0, 2);
      this.output.seek((long)(this.offset - 8), 1);
   }

   /**
    * Same layout as writeShapeBlock, except for a leading 117 and a font size written unscaled,
    * only truncated to an int.
    */
   private void writeGroupBlock() throws Exception {
      FontDescriptor font = this.shape.getFont();
      this.writeHeader();
      int initialMask = 0;
      this.writeInt(117);
      this.writeInt(this.shape.properties.borderColor);
      int flagsMask = initialMask | ScalingAwareElement.flagBit(17);
      int fontStyle = 0;
      if (font.isBold()) {
         fontStyle |= 1;
      }

      if (font.isItalic()) {
         fontStyle |= 2;
      }

      if (font.isUnderline()) {
         fontStyle |= 4;
      }

      if (font.isStrikeout()) {
         fontStyle |= 8;
      }

      if (fontStyle != 0) {
         this.writeInt(fontStyle);
         flagsMask |= ScalingAwareElement.flagBit(18);
      }

      if ((double)font.getSize() > (double)0.0F) {
         this.writeInt((int)font.getSize());
         flagsMask |= ScalingAwareElement.flagBit(19);
      }

      if (this.shape.properties.paragraphAlign != 0) {
         this.writeInt(this.shape.properties.paragraphAlign);
         flagsMask |= ScalingAwareElement.flagBit(22);
      }

      if (font.isBold()) {
         this.writeShort((short)400);
         flagsMask |= ScalingAwareElement.flagBit(23);
      }

      this.alignTo4();
      this.flushChunks();
      this.writeInt(197120);
      this.writeInt(font.getCharset());
      this.writeShort((short)0);
      // go back to the size field of the block, fill it in, then return to the end
      this.output.seek((long)(-(this.offset - 2)), 1);
      this.output.write(NumberBytes.fromShort((short)(this.offset - 4)), 0, 2);
      this.output.seek((long)(this.offset - 8), 1);
   }

   // starts a block: two version bytes and a two-byte size that writeFooter fills in
   private void writeHeader() throws Exception {
      this.output.writeByte((byte)0);
      this.output.writeByte((byte)2);
      this.output.seek(2L, 1);
      // offset restarts at 4 so that later alignment is measured from this block's start and
      // writeFooter can locate the size field.
      this.offset = 4;
   }

   /**
    * Patches the size field with offset - 4 and returns to the block end. Example: after the
    * header and two ints offset is 12, so it seeks back 10 to the size field, writes 8 and seeks
    * forward 8. The short cast keeps only 16 bits of the size.
    */
   private void writeFooter() throws Exception {
      this.output.seek((long)(-(this.offset - 2)), 1);
      this.output.write(NumberBytes.fromShort((short)(this.offset - 4)), 0, 2);
      this.output.seek((long)(this.offset - 4), 1);
   }

   /**
    * Queues width, then height, as four-byte values; the next flushChunks writes them and counts
    * them in offset.
    */
   private void writeDataRefs() {
      CollectionUtil.add(this.pendingChunks, NumberBytes.fromInt(this.shape.properties.width));
      CollectionUtil.add(this.pendingChunks, NumberBytes.fromInt(this.shape.properties.height));
   }

   // writes a placeholder marker; the data itself is appended later by writeBlobs
   private void queueBlob(byte[] bytes) throws Exception {
      this.writeShort((short)-1);
      CollectionUtil.add(this.blobs, bytes);
   }

   /**
    * Appends each queued blob in queue order as the picture class id, a fixed int, the byte length
    * and the bytes; offset is untouched, so blobs sit outside the size the footer patched.
    */
   private void writeBlobs() throws Exception {
      for(byte[] bytes : (ArrayList<byte[]>)this.blobs) {
         this.output.write(ScalingAwareElement.pictureClassId, 0, 16);
         this.output.write(NumberBytes.fromInt(29804), 0, 4);
         this.output.write(NumberBytes.fromInt(bytes.length), 0, 4);
         this.output.write(bytes, 0, bytes.length);
      }

   }

   /**
    * Writes queued chunks in order, skips null entries and counts their bytes in offset; clearing
    * the list keeps them out of any later block.
    */
   private void flushChunks() throws Exception {
      for(byte[] bytes : (ArrayList<byte[]>)this.pendingChunks) {
         if (bytes != null) {
            this.output.write(bytes, 0, bytes.length);
            this.offset += bytes.length;
         }
      }

      this.pendingChunks.clear();
   }

   /**
    * Aligns to four bytes relative to the block start by seeking over the gap that padding
    * reports. Those bytes are skipped rather than written but counted in offset, and then the
    * value is written.
    */
   private void writeInt(int value) throws Exception {
      int pad = ScalingAwareElement.padding(this.offset, 4);
      if (pad != 0) {
         this.output.seek((long)pad, 1);
         this.offset += pad;
      }

      this.output.write(NumberBytes.fromInt(value), 0, 4);
      this.offset += 4;
   }

   private void alignTo4() throws Exception {
      int pad = ScalingAwareElement.padding(this.offset, 4);
      if (pad != 0) {
         this.output.seek((long)pad, 1);
         this.offset += pad;
      }

   }

   /**
    * Same scheme as writeInt, but aligned to two bytes.
    */
   private void writeShort(short value) throws Exception {
      int pad = ScalingAwareElement.padding(this.offset, 2);
      if (pad != 0) {
         this.output.seek((long)pad, 1);
         this.offset += pad;
      }

      this.output.write(NumberBytes.fromShort(value), 0, 2);
      this.offset += 2;
   }

   /**
    * No alignment is applied; only writeInt, writeShort and alignTo4 pad afterwards.
    */
   private void writeByte(byte value) throws Exception {
      this.output.writeByte(value);
      ++this.offset;
   }

   /**
    * Writes the compact encoding of text with no length prefix and no alignment.
    */
   private void writeString(String text) throws Exception {
      byte[] bytes = Utf16Codec.toCompactBytes(text);
      boolean full = bytes.length == text.length();
      text.length();
      this.output.write(bytes, 0, bytes.length);
      this.offset += bytes.length;
   }

   /**
    * Writes the character count, with the top bit set, as an aligned int, then the compact bytes
    * unaligned; for "Ok" the prefix is 2 | 0x80000000 = -2147483646. A null string writes nothing
    * at all.
    */
   private void writeLengthPrefixedString(String text) throws Exception {
      if (text != null) {
         byte[] bytes = Utf16Codec.toCompactBytes(text);
         boolean full = bytes.length == text.length();
         this.writeInt(text.length() | Integer.MIN_VALUE);
         this.output.write(bytes, 0, bytes.length);
         this.offset += bytes.length;
      }
   }
}
