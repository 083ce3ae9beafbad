/*
 * Reads the maximum profile table from the reader's current position. The glyph count is always
 * read. The remaining limits are read only for version 1.0 and stay zero for version 0.5. Any
 * other version throws after the version and glyph count have been read.
 */
package com.belvovio.metadata.internal.font.truetype;

import com.belvovio.metadata.internal.core.base.engine.internal.fontdata.FontBinaryReader;
import com.belvovio.metadata.internal.core.base.engine.system.exceptions.NotSupportedException;

public class MaximumProfileTable extends FontTable {
   public long version;
   public int numGlyphs;
   public int maxPoints;
   public int maxContours;
   public int maxCompositePoints;
   public int maxCompositeContours;
   public int maxZones;
   public int maxTwilightPoints;
   public int maxStorage;
   public int maxFunctionDefs;
   public int maxInstructionDefs;
   public int maxStackElements;
   public int maxSizeOfInstructions;
   public int maxComponentElements;
   public int maxComponentDepth;

   public MaximumProfileTable(FontBinaryReader reader) {
      this.version = reader.readUInt32();
      this.numGlyphs = reader.readUInt16();
      // The mask keeps the unsigned 32-bit value; 20480 is version 0.5 in 16.16 fixed point.
      if ((this.version & 4294967295L) == 20480L) {
         // Version 0.5 holds only the glyph count.
      } else {
         // 65536 is version 1.0 in 16.16 fixed point, the only other version accepted.
         if ((this.version & 4294967295L) != 65536L) {
            throw new NotSupportedException("Unsupported maximum profile version.");
         }

         // These thirteen fields follow in this fixed order, so reading them out of sequence would
         // shift every later value.
         this.maxPoints = reader.readUInt16();
         this.maxContours = reader.readUInt16();
         this.maxCompositePoints = reader.readUInt16();
         this.maxCompositeContours = reader.readUInt16();
         this.maxZones = reader.readUInt16();
         this.maxTwilightPoints = reader.readUInt16();
         this.maxStorage = reader.readUInt16();
         this.maxFunctionDefs = reader.readUInt16();
         this.maxInstructionDefs = reader.readUInt16();
         this.maxStackElements = reader.readUInt16();
         this.maxSizeOfInstructions = reader.readUInt16();
         this.maxComponentElements = reader.readUInt16();
         this.maxComponentDepth = reader.readUInt16();
      }

   }
}
