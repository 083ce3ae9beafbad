/*
 * Maps one contiguous range of 16-bit codes, entryCount codes starting at firstCode, to glyph
 * indices. read skips two header values, reads firstCode and entryCount and loads one glyph ID per
 * code. getGlyphIndex indexes that array by offset from firstCode, and buildCharMap walks the
 * range collecting metrics for every mapped code.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap3;

import com.belvovio.metadata.internal.c.a.pd.internal.font.buffer;
import com.belvovio.metadata.internal.c.a.pd.internal.font.GlyphProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.font.ItemDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.font.outputOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.font.suppressNext;
import com.belvovio.metadata.internal.c.a.pd.internal.font.verbatim;
import com.belvovio.metadata.internal.xml.BinaryReader;

public class TrimmedCMap extends CMap {
   private int firstCode;
   private int entryCount;
   private int[] glyphIdArray;

   /**
    * Without IDs the subtable is treated as platform 3, encoding 1.
    */
   public TrimmedCMap(verbatim table) {
      this(3, 1, table);
   }

   public TrimmedCMap(int platformId, int encodingId, verbatim table) {
      super(platformId, encodingId, table);
   }

   @Override
   public void read(BinaryReader reader) {
      reader.readUInt32();
      reader.readUInt32();

      this.firstCode = reader.readUInt32();
      this.entryCount = reader.readUInt32();

      // Only the low 16 bits of entryCount size the array, so at most 65535 entries are read.
      this.glyphIdArray = new int[(this.entryCount & 0xffff)];

      for (int i = 0; i < (entryCount & 0xffff); i++)
         this.glyphIdArray[i] = reader.readUInt32();

      super.read(reader);
   }

   @Override
   public int getGlyphIndex(char glyph) {
      // Example: firstCode 0x41 with three entries covers 'A' to 'C', and 'B' reads
      // glyphIdArray[1].
      if (glyph < (this.firstCode & 0xffff) || glyph >= (this.firstCode & 0xffff) + (this.entryCount & 0xffff))
         return 0;

      return (this.glyphIdArray[glyph - (this.firstCode & 0xffff)] & 0xffff);
   }

   @Override
   public suppressNext buildCharMap(GlyphProvider builder) {
      suppressNext charMap = new suppressNext(((ItemDictionary) getTable()).getGlyphCount());

      // The int counter starts at firstCode's low 16 bits and cannot wrap; its last value, one
      // past the range, gets 0 from getGlyphIndex and is skipped.
      for (int codeValue = (char) this.firstCode; codeValue <= (this.firstCode & 0xffff) + (this.entryCount & 0xffff); codeValue++) {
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
