/*
 * Builds and parses a 512-byte tar header block in the GNU layout. To the fields kept by TarHeader
 * it adds access and change times, an offset, four sparse-entry pairs, an extension flag, a real
 * size and padding. The constructors fill these extra fields with zero bytes and mark the magic
 * and version with spaces. Only then do they compute the checksum, because computeChecksum visits
 * every field and needs them all allocated. read lets the base class parse its part of a raw
 * block, then takes the extra fields at fixed offsets and calls afterRead last.
 */
package com.belvovio.metadata.internal.zip;

import com.belvovio.metadata.internal.zip.private_.io.FileEntry;
import com.belvovio.metadata.internal.zip.private_.io.FileSystemEntry;
import com.belvovio.metadata.internal.zip.private_.lang.Struct;
import com.belvovio.metadata.internal.zip.private_.lang.TypeDefaults;
import com.belvovio.metadata.internal.zip.private_.ms.System.Text.Encoding;
import com.belvovio.metadata.internal.c.a.z.private_.array.ArrayWrapper;
import com.belvovio.metadata.internal.zip.private_.system.Convert;
import com.belvovio.metadata.internal.c.a.z.private_.array.DateTime;
import com.belvovio.metadata.internal.zip.private_.system.Nullable;
import com.belvovio.metadata.internal.c.a.z.private_.array.ObjectComparer;
import com.belvovio.metadata.internal.c.a.z.private_.array.StringHelper;

class ArchiveEntryHeader extends TarHeader {
   /**
    * Appended to this header's identity hash to form the checksum visitor's delegate id.
    */
   public static final String DELEGATE_ID_SUFFIX = StringDecoder.decode(new byte[]{});
   /**
    * Holds this instance so that getDelegateId in the anonymous visitor can read it.
    */
   private ArchiveEntryHeader[] self = new ArchiveEntryHeader[]{this};
   private byte[] accessTime;
   private byte[] changeTime;
   private byte[] offset;
   private byte[] longNames;
   private byte unused;
   /**
    * Four pairs of 12-byte fields, one pair per sparse entry, kept in block order.
    */
   private ByteArrayPair[] sparseEntries;
   private byte isExtended;
   private byte[] realSize;
   private byte[] padding;

   public ArchiveEntryHeader() {
   }

   /**
    * Passes empty Nullables and null names, so size, mode, owner ids and owner names all fall back
    * to the defaults of the longer constructors.
    */
   public ArchiveEntryHeader(String name, FileSystemEntry entry) {
      this(name, entry, new Nullable(), new Nullable(), new Nullable(), new Nullable(), (String)null, (String)null);
   }

   public ArchiveEntryHeader(String name, FileSystemEntry entry, Nullable<Long> size) {
      this(name, entry, size, new Nullable(), new Nullable(), new Nullable(), (String)null, (String)null);
   }

   /**
    * Size uses the explicit value when present, else the length of a FileEntry, else 0; for
    * example, a directory passed with no size gets size 0.
    */
   public ArchiveEntryHeader(String name, FileSystemEntry entry, Nullable<Long> size, Nullable<Integer> mode, Nullable<Long> userId, Nullable<Long> groupId, String userName, String groupName) {
      // Type flag '0' for regular files, '5' for directories
      this(name, size.hasValue() ? size.getValue().longValue() : (TypeDefaults.isInstanceOf(entry, FileEntry.class) ? ((FileEntry)entry).getLength() : 0L), entry.getLastWriteTime(), (byte)(TypeDefaults.isInstanceOf(entry, FileEntry.class) ? 48 : 53), mode, userId, groupId, userName, groupName);
   }

   public ArchiveEntryHeader(String name, long size, DateTime modificationTime, byte typeFlag) {
      this(name, size, modificationTime, typeFlag, new Nullable(), new Nullable(), new Nullable(), (String)null, (String)null);
   }

   public ArchiveEntryHeader(String name, long size, DateTime modificationTime, byte typeFlag, Nullable<Integer> mode, Nullable<Long> userId, Nullable<Long> groupId, String userName, String groupName) {
      super(name, size, modificationTime, typeFlag, mode, userId, groupId, userName, groupName);
      // Sets the last magic byte to a space and the version to a space and a NUL, as the GNU
      // layout uses.
      this.magic[5] = 32;
      this.version = new byte[]{32, 0};
      // The extra fields start as zero arrays, so they add nothing to the checksum computed below;
      // unused and isExtended are also 0.
      this.accessTime = new byte[12];
      this.changeTime = new byte[12];
      this.offset = new byte[12];
      this.longNames = new byte[4];
      this.unused = 0;
      this.sparseEntries = new ByteArrayPair[4];

      for(int index = 0; index < 4; ++index) {
         this.sparseEntries[index] = new ByteArrayPair(new byte[12], new byte[12]);
      }

      this.isExtended = 0;
      this.realSize = new byte[12];
      this.padding = new byte[17];
      // Checksum is six octal digits, a NUL and a space; 256 counts the checksum field itself as spaces
      String checksumText = StringHelper.padLeft(Convert.toString(this.computeChecksum() + 256, 8), 6, '0');
      // Only the first six characters are copied; for a field sum of 4000, 4256 in octal is 10240,
      // padded to 010240.
      this.checksum = new byte[8];

      for(int index = 0; index < 6; ++index) {
         this.checksum[index] = (byte)checksumText.charAt(index);
      }

      this.checksum[6] = 0;
      this.checksum[7] = 32;
   }

   @Override
   protected void initializeMode(byte typeFlag) {
      this.mode = (byte[])(typeFlag == 53 ? new byte[0] : new byte[0]);
   }

   @Override
   protected void setName(String value) {
      // Encodes with the default encoding into a zero-filled 100-byte field; a 130-byte name keeps
      // its first 100 bytes, and a shorter name stays NUL-padded.
      byte[] bytes = Encoding.getDefault().getBytes(value);
      this.name = new byte[100];
      int length = bytes.length > 100 ? 100 : bytes.length;
      ArrayWrapper.copy(bytes, this.name, length);
   }

   @Override
   public void read(byte[] header) {
      // The GNU fields begin at offset 345; header must hold at least 512 bytes, since the padding
      // read last spans offsets 495 to 511.
      super.read(header);
      this.accessTime = new byte[12];
      ArrayWrapper.copy(header, 345, this.accessTime, 0, 12);
      this.changeTime = new byte[12];
      ArrayWrapper.copy(header, 357, this.changeTime, 0, 12);
      this.offset = new byte[12];
      ArrayWrapper.copy(header, 369, this.offset, 0, 12);
      this.longNames = new byte[4];
      ArrayWrapper.copy(header, 381, this.longNames, 0, 4);
      this.unused = header[385];
      // Each sparse pair takes 24 bytes, so the loop moves position from 386 to 482, where the
      // extension flag sits; realSize follows at 483 and padding at 495.
      int position = 386;
      int fieldLength = 12;
      this.sparseEntries = new ByteArrayPair[4];

      for(int index = 0; index < 4; ++index) {
         byte[] first = new byte[fieldLength];
         ArrayWrapper.copy(header, position, first, 0, fieldLength);
         int secondPosition = position + fieldLength;
         byte[] second = new byte[fieldLength];
         ArrayWrapper.copy(header, secondPosition, second, 0, fieldLength);
         position = secondPosition + fieldLength;
         this.sparseEntries[index] = new ByteArrayPair(first, second);
      }

      this.isExtended = header[position];
      ++position;
      this.realSize = new byte[12];
      ArrayWrapper.copy(header, position, this.realSize, 0, 12);
      position += 12;
      this.padding = new byte[17];
      ArrayWrapper.copy(header, position, this.padding, 0, 17);
      this.afterRead();
   }

   @Override
   protected int computeChecksum() {
      // A one-element array, because the anonymous visitor can only capture effectively final
      // locals; it holds the running sum.
      int[] checksum = new int[]{0};
      TarHeader.ByteVisitor adder = new TarHeader.ByteVisitor() {
         @Override
         public void visit(byte[] bytes) {
            for(int index = 0; index < bytes.length; ++index) {
               // Masking with 255 adds bytes as unsigned, so a byte of -23 counts as 233.
               checksum[0] += bytes[index] & 255;
            }

         }

         @Override
         public String getDelegateId() {
            // The id is tied to this header instance through its identity hash, followed by
            // DELEGATE_ID_SUFFIX.
            return String.valueOf(System.identityHashCode(ArchiveEntryHeader.this.self[0])) + ArchiveEntryHeader.DELEGATE_ID_SUFFIX;
         }
      };
      // The checksum field itself is not visited; the constructor adds its eight spaces as 256.
      // Single-byte fields such as typeFlag are added directly, because visit takes arrays.
      adder.visit(this.name);
      adder.visit(this.mode);
      adder.visit(this.userId);
      adder.visit(this.groupId);
      adder.visit(this.size);
      adder.visit(this.modificationTime);
      checksum[0] += this.typeFlag & 255;
      adder.visit(this.linkName);
      adder.visit(this.magic);
      adder.visit(this.version);
      adder.visit(this.userName);
      adder.visit(this.groupName);
      adder.visit(this.deviceMajor);
      adder.visit(this.deviceMinor);
      adder.visit(this.accessTime);
      adder.visit(this.changeTime);
      adder.visit(this.offset);
      adder.visit(this.longNames);
      checksum[0] += this.unused & 255;

      for(int index = 0; index < 4; ++index) {
         adder.visit(this.sparseEntries[index].first);
         adder.visit(this.sparseEntries[index].second);
      }

      checksum[0] += this.isExtended & 255;
      adder.visit(this.realSize);
      adder.visit(this.padding);
      return checksum[0];
   }

   /**
    * Holds one sparse entry's two arrays by reference; copy and copyTo share the same arrays
    * rather than duplicating them.
    */
   private static final class ByteArrayPair extends Struct {
      public byte[] first;
      public byte[] second;

      public ByteArrayPair(byte[] first, byte[] second) {
         this.first = first;
         this.second = second;
      }

      public ByteArrayPair() {
      }

      public void copyTo(ByteArrayPair target) {
         target.first = this.first;
         target.second = this.second;
      }

      public ByteArrayPair copy() {
         ByteArrayPair result = new ByteArrayPair();
         this.copyTo(result);
         return result;
      }

      @Override
      public boolean equals(Object obj) {
         if (ObjectComparer.referenceEquals(obj, (Object)null)) {
            return false;
         } else if (ObjectComparer.referenceEquals(obj, this)) {
            return true;
         } else if (!TypeDefaults.isInstanceOf(obj, ByteArrayPair.class)) {
            return false;
         } else {
            ByteArrayPair other = (ByteArrayPair)obj;
            return this.fieldsEqual(other);
         }
      }

      /**
       * Compares array identity, not contents, so two pairs over equal but distinct arrays are not
       * equal.
       */
      private boolean fieldsEqual(ByteArrayPair other) {
         return other.first == this.first && other.second == this.second;
      }

      @Override
      public Object Clone() {
         return this.copy();
      }
   }
}
