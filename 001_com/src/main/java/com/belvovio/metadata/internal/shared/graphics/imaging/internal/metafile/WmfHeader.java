/*
 * Consumes the 18-byte WMF header and keeps only its fifth field, a 16-bit value that getFormat
 * returns masked to 0–65535.
 */
package com.belvovio.metadata.internal.shared.graphics.imaging.internal.metafile;

import com.belvovio.metadata.internal.shared.graphics.imaging.internal.binary.EmfPlusReader;

class WmfHeader {
   private int format;

   void read(EmfPlusReader reader) {
      reader.readUInt16();
      reader.readUInt16();
      reader.readUInt16();
      reader.readUInt32();
      this.format = reader.readUInt16();
      reader.readUInt32();
      reader.readUInt16();
   }

   int getFormat() {
      return this.format & 0xffff;
   }
}
