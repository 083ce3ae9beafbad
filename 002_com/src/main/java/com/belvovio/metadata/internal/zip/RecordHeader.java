/*
 * Parses a property-tagged header from a BinaryReader. A loop reads one id byte at a time until it
 * meets a zero id, and hands each known id to the matching reader. It then builds a RecordHeader
 * from the results.
 */
package com.belvovio.metadata.internal.zip;

import com.belvovio.metadata.internal.zip.private_.io.BinaryReader;

class RecordHeader {
   private ArchiveInfo info;
   private ZipRecordSet nameTable;
   private ZipRecordSet fileTable;
   private PlotAreaElements extras;

   public final ArchiveInfo getInfo() {
      return this.info;
   }

   private void setInfo(ArchiveInfo value) {
      this.info = value;
   }

   public final ZipRecordSet getNameTable() {
      return this.nameTable;
   }

   private void setNameTable(ZipRecordSet value) {
      this.nameTable = value;
   }

   private void setFileTable(ZipRecordSet value) {
      this.fileTable = value;
   }

   private void setExtras(PlotAreaElements value) {
      this.extras = value;
   }

   public static RecordHeader read(BinaryReader reader) {
      ZipRecordSet nameTable = null;
      ZipRecordSet fileTable = null;
      ArchiveInfo info = null;
      PlotAreaElements extras = null;

      byte propertyId;
      // Ids 2 to 5 select extras, file table, name table and info. Any other id reads no payload,
      // so the next byte is taken as the following id. A repeated id overwrites the earlier value,
      // and absent ones stay null.
      while((propertyId = reader.readByte()) != 0) {
         switch(propertyId) {
         case 2:
            extras = PlotAreaElements.read(reader);
            break;
         case 3:
            fileTable = ZipRecordSet.read(reader);
            break;
         case 4:
            nameTable = ZipRecordSet.read(reader);
            break;
         case 5:
            info = ArchiveInfo.read(reader);
         }
      }

      RecordHeader header = new RecordHeader();
      header.setFileTable(fileTable);
      header.setNameTable(nameTable);
      header.setInfo(info);
      header.setExtras(extras);
      return header;
   }
}
