/*
 * Maps one- and two-byte character codes to glyph indices, using a key table that selects a
 * sub-header by first byte. read fills the 256 keys, then one sub-header per distinct key, then
 * loads one array holding the glyph entries of every sub-header's range. Each sub-header remembers
 * its stream position, so getGlyphIndex can turn its range offset into an index in that array.
 * getGlyphIndex turns the char into bytes (Big5 bytes for platform 3 / encoding 4), picks a
 * sub-header, checks the range and applies idDelta; buildCharMap runs every char through it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap3;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.Activator;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueType;
import com.belvovio.metadata.internal.c.a.pd.internal.font.ItemDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.font.buffer;
import com.belvovio.metadata.internal.c.a.pd.internal.font.GlyphProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.font.outputOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.font.suppressNext;
import com.belvovio.metadata.internal.c.a.pd.internal.font.verbatim;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.BitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GlyphEntryList;
import com.belvovio.metadata.internal.xml.BinaryReader;

public class HighByteCMap extends CMap {

   /**
    * One sub-header; offset is the stream position just after its fields, the point idRangeOffset
    * counts from.
    */
   private static class SubHeader extends ValueType {
      public int firstCode;
      public int entryCount;
      public short idDelta;
      public int idRangeOffset;
      public long offset;

      public SubHeader() {
      }

      public static boolean areEqual(SubHeader first, SubHeader second) {
         return first.equals(second);
      }

      public void copyTo(SubHeader target) {
         target.firstCode = this.firstCode;
         target.entryCount = this.entryCount;
         target.idDelta = this.idDelta;
         target.idRangeOffset = this.idRangeOffset;
         target.offset = this.offset;
      }

      public SubHeader copy() {
         SubHeader target = new SubHeader();
         this.copyTo(target);
         return target;
      }

      @Override
      public Object clone() {
         return this.copy();
      }

      private boolean matches(SubHeader obj) {
         return obj.firstCode == this.firstCode
               && obj.entryCount == this.entryCount
               && obj.idDelta == this.idDelta
               && obj.idRangeOffset == this.idRangeOffset
               && obj.offset == this.offset;
      }

      @Override
      public boolean equals(Object obj) {
         if (ObjectUtils.referenceEquals(null, obj))
            return false;

         if (ObjectUtils.referenceEquals(this, obj))
            return true;

         if (!(obj instanceof SubHeader))
            return false;

         return this.matches((SubHeader)obj);
      }

      @Override
      public Object Clone() {
         return this.copy();
      }

      @Override
      public void CloneTo(Object obj) {
         copyTo((SubHeader)obj);
      }
   }

   private SubHeader[] subHeaders;
   private int[] subHeaderKeys = new int[256];
   private int[] glyphIndexArray;
   private long baseOffset;

   static {
      // Registers a factory so ValueConverter can create SubHeader instances for the typed array
      // built in read.
      ValueConverter.registerConverter(SubHeader.class, new Activator() {
         public SubHeader create() {
            return new SubHeader();
         }

         @Override
         public Object createObject() {
            return create();
         }
      });
   }

   public HighByteCMap(int platformId, int encodingId, verbatim table) {
      super(platformId, encodingId, table);
   }

   @Override
   public void read(BinaryReader reader) {
      reader.readUInt32();
      reader.readUInt32();

      // Collects the distinct sub-header keys to know how many sub-headers follow.
      GlyphEntryList hashSet = new Dictionary2<>();
      for (int i = 0; i < 256; i++) {
         // Each key is kept as its low 16 bits; getGlyphIndex divides it by 8 to get a sub-header
         // index, so keys 0, 8 and 16 name sub-headers 0, 1 and 2.
         this.subHeaderKeys[i] = reader.readUInt32() & 0xffff;
         if (!hashSet.containsKey(this.subHeaderKeys[i]))
            hashSet.addItem(Integer.valueOf(this.subHeaderKeys[i]), null);
      }

      // One sub-header per distinct key: if the 256 keys hold only 0 and 8, two sub-headers are
      // read.
      this.subHeaders = (SubHeader[])ManagedArray.unwrap(ManagedArray.createInstance(ValueConverter.getTypeInfo(SubHeader.class), hashSet.size()));
      // Starts at the stream's last byte so that the first start below lowers it; end starts at 0
      // and only rises.
      this.baseOffset = reader.getBaseStream().getLength() - 1;
      long end = 0;
      for (int i = 0; i < this.subHeaders.length; i++) {
         this.subHeaders[i] = new SubHeader();
         this.subHeaders[i].firstCode = reader.readUInt32();
         this.subHeaders[i].entryCount = reader.readUInt32();
         this.subHeaders[i].idDelta = reader.readInt16();
         this.subHeaders[i].idRangeOffset = reader.readUInt32();
         this.subHeaders[i].offset = reader.getBaseStream().getPosition();

         // Example: fields ending at position 100 with idRangeOffset 20 and entryCount 5 give
         // start 120 and last 130, five 2-byte entries.
         long start = reader.getBaseStream().getPosition() + (this.subHeaders[i].idRangeOffset & 0xffff);
         long last = reader.getBaseStream().getPosition() + (this.subHeaders[i].idRangeOffset & 0xffff) + (this.subHeaders[i].entryCount & 0xffff) * 2L;

         if (start < this.baseOffset)
            this.baseOffset = start;
         if (last > end)
            end = last;
      }

      // Reads the glyph index range shared by all sub-headers in one go.
      this.glyphIndexArray = new int[(int)((end - this.baseOffset) / 2)];
      // With only that sub-header, baseOffset 120 and end 130 size the array to 5 entries, read
      // from position 120 onward.
      reader.getBaseStream().seek(this.baseOffset, 0);
      for (long i = 0; i < this.glyphIndexArray.length; i++) {
         this.glyphIndexArray[(int)i] = reader.readUInt32();
      }

      super.read(reader);
   }

   @Override
   public int getGlyphIndex(char glyph) {
      byte[] chs = BitConverter.getBytes((short)glyph);
      if (!this.usesNonBig5Encoding())
         chs = this.encodeChar(glyph);

      byte byte0 = chs[0];
      byte byte1 = byte0;
      int i = 0;

      // Multi-byte codes pick their sub-header from the key of the first byte.
      if (chs.length > 1) {
         i = this.subHeaderKeys[byte0 & 0xff] / 8;
         // Key 0 marks the first byte as a complete one-byte code, so it stays the lookup byte in
         // sub-header 0; any other key means the second byte is looked up.
         if (i == 0)
            byte1 = byte0;
         else
            byte1 = chs[1];
      }

      SubHeader subHeader = this.subHeaders[i].copy();
      // Bytes outside firstCode to firstCode + entryCount - 1 have no glyph.
      if ((subHeader.firstCode & 0xffff) > (byte1 & 0xff) || (byte1 & 0xff) >= (subHeader.firstCode & 0xffff) + (subHeader.entryCount & 0xffff))
         return 0;

      // The sub-header's range begins (offset + idRangeOffset - baseOffset) / 2 entries into the
      // array; with offset 100, idRangeOffset 20, baseOffset 120, firstCode 0x40 and byte 0x42 the
      // index is 0 + 2 = 2.
      int gid = (this.glyphIndexArray[(int)((subHeader.offset + (subHeader.idRangeOffset & 0xffff) - this.baseOffset) / 2 + ((byte1 & 0xff) - (subHeader.firstCode & 0xffff)))] & 0xffff);
      // A zero entry stays 0 (no glyph); any other entry gets idDelta added, so entry 10 with
      // idDelta 5 gives glyph 15.
      if (gid != 0)
         gid = (gid + subHeader.idDelta) % 65536;

      return gid;
   }

   @Override
   public suppressNext buildCharMap(GlyphProvider builder) {
      suppressNext charMap = new suppressNext(((ItemDictionary) this.getTable()).getGlyphCount());

      // The loop test can never fail for a char, so the break below is the only exit once all
      // 65536 chars have gone through getGlyphIndex.
      for (char ch = (char)0; ch <= (char)65535; ch++) {
         int gid = this.getGlyphIndex(ch);
         if (gid > 0) {
            buffer metrics = builder.getGlyph(gid).getMetrics();
            outputOptions pair = new outputOptions(ch, gid, (metrics.advanceWidth & 0xffff), metrics.leftBearing);
            charMap.add(pair);

            if (pair.getUseCount() == 0)
               charMap.addFallback(pair);
         }

         // Stops before the char counter wraps around.
         if (ch >= (char)65535)
            break;
      }

      return charMap;
   }
}
