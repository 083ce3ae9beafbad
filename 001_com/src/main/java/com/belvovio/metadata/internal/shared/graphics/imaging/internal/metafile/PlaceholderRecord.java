/*
 * Reads a handle and a list of 32-bit palette values from an EMF record and reports record type
 * 10.
 */
package com.belvovio.metadata.internal.shared.graphics.imaging.internal.metafile;

class PlaceholderRecord implements MetafileRecord {
   private PaletteEntry[] entries;
   private int handle;

   void readEntries(EmfRecordReader emfReader) {
      this.handle = emfReader.readInt32();
      emfReader.readInt16();
      // The count is masked to 0–65535, so a stored -1 allocates 65535 entries, each read as one
      // int.
      int count = emfReader.readInt16() & 0xffff;
      this.entries = new PaletteEntry[count];

      for(int i = 0; i < count; ++i) {
         this.entries[i] = new PaletteEntry(emfReader.readInt32());
      }

   }

   @Override
   public int getHandle() {
      return this.handle;
   }

   @Override
   public void setHandle(int value) {
      this.handle = value;
   }

   @Override
   public int getType() {
      return 10;
   }
}
