/*
 * Locates and reads a ZIP central directory from the end of a stream. readCentralDirectory first
 * finds the end record, which stores the record's position. If the record's counts or offsets are
 * saturated, it reads the zip64 locator and then the zip64 end record. Each of these steps stores
 * in a field the offset that the next step needs. The directory offset is then adjusted by any
 * segment lengths, and the entries are read in sequence.
 */
package com.belvovio.metadata.internal.zip;

import com.belvovio.metadata.internal.zip.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.z.private_.collections.ObjectList;
import com.belvovio.metadata.internal.zip.private_.io.BinaryReader;
import com.belvovio.metadata.internal.zip.private_.lang.TypeDefaults;

class ZipDirectoryReader {
   private BinaryReader reader;
   private boolean isZip64;
   private long endRecordPosition;
   private long zip64EndRecordOffset;
   private long zip64DirectoryOffset;

   ZipDirectoryReader(BinaryReader reader) {
      this.reader = reader;
      this.isZip64 = false;
      this.endRecordPosition = 0L;
      this.zip64EndRecordOffset = 0L;
      this.zip64DirectoryOffset = 0L;
   }

   final CentralDirectoryEntry[] readCentralDirectory(long[] segmentLengths) {
      Segment endRecord = this.readEndRecord();
      // Saturated values, such as 65535 entries or an offset of 4294967295, mean the real values
      // are held in the zip64 end record.
      if (endRecord.getTotalEntries() == 65535 || endRecord.getDirectoryOffset() == 4294967295L || endRecord.getDirectorySize() == 4294967295L) {
         this.isZip64 = true;
      }

      Zip64EndRecord zip64EndRecord = null;
      if (this.isZip64) {
         CodeBlock locator = this.readZip64Locator();
         long zip64EndOffset = this.zip64EndRecordOffset;
         if (segmentLengths != null) {
            // Subtracts the lengths of leading segments; with three lengths and a locator disk of
            // 0, segments 0 and 1 are subtracted, and with disk 2 none are.
            for(int index = 0; index < segmentLengths.length - 1 - (locator.getDiskNumber() & 4294967295L); ++index) {
               zip64EndOffset -= segmentLengths[index];
            }
         }

         zip64EndRecord = this.readZip64EndRecord(zip64EndOffset);
      }

      // Masking reads the 32-bit offset as unsigned.
      long directoryOffset = this.isZip64 ? this.zip64DirectoryOffset : endRecord.getDirectoryOffset() & 4294967295L;
      if (segmentLengths != null) {
         if (this.isZip64) {
            for(int index = 0; index < segmentLengths.length - 1 - (zip64EndRecord.getDirectoryStartDisk() & 4294967295L); ++index) {
               directoryOffset -= segmentLengths[index];
            }
         } else {
            for(int index = 0; index < segmentLengths.length - 1 - (endRecord.getDirectoryStartDisk() & 65535); ++index) {
               directoryOffset -= segmentLengths[index];
            }
         }
      }

      return this.readEntries(directoryOffset, this.isZip64 ? zip64EndRecord.getTotalEntries() : TypeDefaults.castTo(Integer.valueOf(endRecord.getTotalEntries()), 8));
   }

   /**
    * Seeks to an absolute offset and parses an ExtensionList there; it uses only the reader, not
    * the fields set by readCentralDirectory.
    */
   final ExtensionList readEntryAt(long offset) {
      this.reader.getBaseStream().seek(offset, 0);
      return ExtensionList.read(this.reader);
   }

   private Segment readEndRecord() {
      // Starts 22 bytes before the end, the size of an end record with no comment. After each
      // failed four-byte read it moves back by step, and stops once a step would pass the start of
      // the stream.
      this.reader.getBaseStream().seek(-22L, 2);
      long step = -(1 + TypeDefaults.sizeOf(10));

      // Scan backwards for the end of central directory signature
      while((this.reader.readUInt32() & 4294967295L) != 101010256L && this.reader.getBaseStream().getPosition() + step >= 0L) {
         this.reader.getBaseStream().seek(step, 1);
      }

      // Rewinds over the matched signature, so Segment.read starts at the record's first byte.
      this.reader.getBaseStream().seek(-4L, 1);
      this.endRecordPosition = this.reader.getBaseStream().getPosition();
      Segment endRecord = Segment.read(this.reader);
      // Rejects an end record whose disk number differs from the directory's start disk.
      if ((endRecord.getDiskNumber() & 65535) != (endRecord.getDirectoryStartDisk() & 65535)) {
         throw new NotSupportedException(StringDecoder.decode(new byte[]{}));
      } else {
         return endRecord;
      }
   }

   private CentralDirectoryEntry[] readEntries(long offset, long count) {
      this.reader.getBaseStream().seek(offset, 0);
      ObjectList entries = new ObjectList<>();

      // Entries are read back to back from offset; a count of 0 yields an empty array.
      for(long index = 0L; index < count; ++index) {
         entries.add(CentralDirectoryEntry.read(this.reader));
      }

      return (CentralDirectoryEntry[])entries.toArray(new CentralDirectoryEntry[0]);
   }

   private Zip64EndRecord readZip64EndRecord(long offset) {
      this.reader.getBaseStream().seek(offset, 0);
      Zip64EndRecord record = Zip64EndRecord.read(this.reader);
      // Rejects a record whose total entry count differs from this disk's count; otherwise it
      // stores the directory offset that readCentralDirectory uses next.
      if (record.getTotalEntries() != record.getDiskEntries()) {
         throw new NotSupportedException(StringDecoder.decode(new byte[]{}));
      } else {
         this.zip64DirectoryOffset = record.getDirectoryOffset();
         return record;
      }
   }

   private CodeBlock readZip64Locator() {
      // Starts 20 bytes before the end record and moves on until the signature is found or the end
      // record's position is reached.
      this.reader.getBaseStream().seek(this.endRecordPosition - 20L, 0);

      // Scan forward for the zip64 end of central directory locator signature
      while((this.reader.readUInt32() & 4294967295L) != 117853008L && this.reader.getBaseStream().getPosition() < this.endRecordPosition) {
         this.reader.getBaseStream().seek(-TypeDefaults.sizeOf(10) + 1, 1);
      }

      this.reader.getBaseStream().seek(-4L, 1);
      CodeBlock locator = CodeBlock.read(this.reader);
      this.zip64EndRecordOffset = locator.getZip64EndRecordOffset();
      return locator;
   }
}
