/*
 * Maps one contiguous run of character codes, starting at startCode, to glyph indices stored one
 * per code. read skips two 64-bit values, reads the start code and count, checks the count against
 * the rest of the stream and loads the glyph array. getGlyphIndex indexes that array by offset
 * from the start, and buildCharMap walks the run.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap3;

import com.belvovio.metadata.internal.c.a.pd.internal.font.buffer;
import com.belvovio.metadata.internal.c.a.pd.internal.font.GlyphProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.font.ItemDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.font.outputOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.font.suppressNext;
import com.belvovio.metadata.internal.c.a.pd.internal.font.verbatim;
import com.belvovio.metadata.internal.xml.BinaryReader;

public class SegmentedCMap extends CMap {
   private int[] glyphIds;
   private long startCode;
   private long groupCount;

   public SegmentedCMap(int platformId, int encodingId, verbatim table) {
      super(platformId, encodingId, table);
   }

   @Override
   public void read(BinaryReader reader) {
      reader.readInt64();
      reader.readInt64();

      this.startCode = reader.readInt64();
      this.groupCount = reader.readInt64();

      // The count is taken as unsigned 32 bits and rejected before allocation if it exceeds the
      // bytes left in the stream or Integer.MAX_VALUE, so a corrupt count throws
      // IllegalStateException instead of allocating a huge array.
      long count = this.groupCount & 0xffffffffL;
      long remaining = reader.getBaseStream().getLength() - reader.getBaseStream().getPosition();
      if (count > remaining || count > Integer.MAX_VALUE)
         throw new IllegalStateException("Group count exceeds the available table data.");

      this.glyphIds = new int[(int)count];

      for (int i = 0; i < (this.groupCount & 0xffffffffL); i++)
         this.glyphIds[i] = reader.readUInt32();

      super.read(reader);
   }

   @Override
   public int getGlyphIndex(char glyph) {
      // Example: startCode 0x20 and count 3 cover chars 0x20 to 0x22, so 0x21 reads glyphIds[1];
      // the result keeps only its low 16 bits.
      if (glyph < (this.startCode & 0xffffffffL) || glyph >= ((this.startCode & 0xffffffffL) + (this.groupCount & 0xffffffffL) & 0xffffffffL))
         return 0;

      return (this.glyphIds[(int)(glyph - (this.startCode & 0xffffffffL))] & 0xffff);
   }

   @Override
   public suppressNext buildCharMap(GlyphProvider builder) {
      suppressNext charMap = new suppressNext(((ItemDictionary) this.getTable()).getGlyphCount());

      // The walk goes up to start + count inclusive and never past 0xFFFF, the largest char; codes
      // outside the run get 0 from getGlyphIndex and are skipped.
      for (long codeValue = this.startCode; codeValue <= ((this.startCode & 0xffffffffL) + (this.groupCount & 0xffffffffL) & 0xffffffffL) && codeValue <= 0xFFFF; codeValue++) {
         char i = (char) codeValue;
         int glyphIndex = getGlyphIndex(i);
         if (glyphIndex != 0) {
            buffer metrics = builder.getGlyph(glyphIndex).getMetrics();
            outputOptions pair = new outputOptions(i, glyphIndex, (metrics.advanceWidth & 0xffff), metrics.leftBearing);
            charMap.add(pair);
            if (pair.getUseCount() == 0)
               charMap.addFallback(pair);
         }
      }

      return charMap;
   }
}
