/*
 * Parses a TrueType cmap table into character-mapping subtables and chooses one to build a glyph
 * map. The constructor reads the encoding records and jumps to each subtable by its offset. It
 * builds a subtable object only for formats 2, 6 and 10, and for format 4 with certain platform
 * and encoding pairs. The subtables are grouped in lists keyed by platform and encoding.
 * createGlyphMapper tries findPreferredSubtable first, then findAnySubtable, and finally returns a
 * bare GlyphMap.
 */
package com.belvovio.metadata.internal.font.truetype;

import com.belvovio.metadata.internal.common.shared.runtime.internal.cmap.CmapSubtable;
import com.belvovio.metadata.internal.common.shared.runtime.internal.cmap.HighByteMappingCmap;
import com.belvovio.metadata.internal.common.shared.runtime.internal.cmap.SegmentMappingCmap;
import com.belvovio.metadata.internal.common.shared.runtime.internal.cmap.TrimmedArrayCmap;
import com.belvovio.metadata.internal.common.shared.runtime.internal.cmap.TrimmedTableCmap;
import com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper;
import com.belvovio.metadata.internal.core.base.engine.internal.fontdata.FontBinaryReader;
import com.belvovio.metadata.internal.core.base.engine.internal.reflection.TypeHelper;
import com.belvovio.metadata.internal.arrays.system.Disposable;
import com.belvovio.metadata.internal.core.base.engine.system.collections.DictionaryEntry;
import com.belvovio.metadata.internal.core.base.engine.system.collections.Hashtable;
import com.belvovio.metadata.internal.core.base.engine.system.collections.generic.List2;
import com.belvovio.metadata.internal.core.base.engine.system.exceptions.InvalidOperationException;

import java.util.Iterator;

public class CmapTable extends FontTable {
   /**
    * For example, platform 3 with encoding 1 gives the key "3_1".
    */
   private String keyFormat = "{0}_{1}";
   /**
    * Maps each key to a list of entries in read order, because a font may hold more than one
    * subtable for the same pair.
    */
   private Hashtable subtablesByKey = new Hashtable();

   public CmapTable(FontBinaryReader reader) {
      // Subtable offsets are measured from the start of the table, so the starting position is
      // saved before any read.
      int tableStart = (int)reader.getStream().getPosition();
      int format = reader.readUInt16();
      // The table version must be zero; masking keeps only the unsigned 16-bit value.
      if ((format & '\uffff') != 0) {
         throw new InvalidOperationException("Unexpected cmap table version.");
      } else {
         int subtableCount = reader.readUInt16();

         for(int i = 0; i < subtableCount; ++i) {
            int platformId = reader.readUInt16();
            int encodingId = reader.readUInt16();
            int offset = reader.readInt32();
            // Saved so that the next encoding record is read from the right place after jumping to
            // the subtable.
            int returnPosition = (int)reader.getStream().getPosition();
            reader.getStream().setPosition((long)(tableStart + offset));
            format = reader.readUInt16();
            // Formats above 6 have one more 16-bit field before their data.
            if ((format & '\uffff') > 6) {
               reader.readUInt16();
            }

            CmapSubtable subtable = null;
            // Formats not listed here leave subtable null, and that record is skipped.
            switch(format) {
            case 2:
               subtable = new HighByteMappingCmap(platformId, encodingId, this);
               break;
            case 4:
               // Because && binds tighter than ||, format 4 is taken for platform 0 with any
               // encoding, or for platform 3 with encoding 0 or 1 only.
               if ((platformId & '\uffff') == 0 || (platformId & '\uffff') == 3 && ((encodingId & '\uffff') == 1 || (encodingId & '\uffff') == 0)) {
                  subtable = new SegmentMappingCmap(platformId, encodingId, this);
               }
               break;
            case 6:
               subtable = new TrimmedTableCmap(platformId, encodingId, this);
               break;
            case 10:
               subtable = new TrimmedArrayCmap(platformId, encodingId, this);
            }

            if (subtable != null) {
               // The reader sits just past the format field, or past the extra field for formats
               // above 6.
               subtable.readTable(reader);
               // The entry constructor makes its own SegmentMappingCmap, which the next line
               // replaces with the subtable just read.
               CmapTable.CmapSubtableEntry entry = new CmapTable.CmapSubtableEntry(platformId, encodingId, format & '\uffff', this);
               entry.subtable = subtable;
               String key = this.makeKey(platformId, encodingId);
               if (!this.subtablesByKey.containsKey(key)) {
                  this.subtablesByKey.set_Item(key, new List2());
               }

               ((List2)this.subtablesByKey.get_Item(key)).addItem(entry);
            }

            // Restores the position after this encoding record whether or not a subtable was
            // built.
            reader.getStream().setPosition((long)returnPosition);
         }

         // Every format was unsupported or filtered out, so no mapping exists.
         if (this.subtablesByKey.size() == 0) {
            throw new InvalidOperationException("Cannot find a required cmap table.");
         }
      }
   }

   /**
    * Returns the subtables in read order, or an empty array when the pair was never stored.
    */
   public final CmapSubtable[] getSubtables(int platformId, int encodingId) {
      String key = this.makeKey(platformId, encodingId);
      if (!this.subtablesByKey.containsKey(key)) {
         return new CmapSubtable[0];
      } else {
         CmapTable.CmapSubtableEntry[] entries = (CmapTable.CmapSubtableEntry[])((List2)this.subtablesByKey.get_Item(key)).toArray(new CmapTable.CmapSubtableEntry[0]);
         List2 subtables = new List2();
         CmapTable.CmapSubtableEntry[] entryArray = entries;
         int count = entries.length;

         for(int i = 0; i < count; ++i) {
            CmapTable.CmapSubtableEntry entry = entryArray[i];
            subtables.addItem(entry.subtable);
         }

         return (CmapSubtable[])((CmapSubtable[])subtables.toArray(new CmapSubtable[0]));
      }
   }

   public final GlyphMap createGlyphMapper(HorizontalMetrics metrics) {
      CmapSubtable subtable = this.findPreferredSubtable();
      if (subtable != null) {
         return subtable.buildMap(metrics);
      } else {
         subtable = this.findAnySubtable();
         if (subtable != null) {
            return subtable.buildMap(metrics);
         } else {
            // No subtable exists here, so only the Windows symbol flag is passed on.
            GlyphMap glyphMap = new GlyphMap(this.hasWindowsSymbolSubtable());
            return glyphMap;
         }
      }
   }

   // Platform 3 encodings 0 and 1 end the search at once; other supported ones are kept as candidates.
   public final CmapSubtable findPreferredSubtable() {
      // Platforms 0 and 2, and platform 3 with encoding 10 or 4, are appended in the order the key
      // iterator yields them.
      List2 candidates = new List2();
      boolean found = false;
      Iterator keyIterator = this.subtablesByKey.getKeys().getIterator();

      try {
         search:
         while(keyIterator.hasNext()) {
            String key = (String)keyIterator.next();
            Iterator entryIterator = ((List2)this.subtablesByKey.get_Item(key)).getIterator();

            try {
               while(entryIterator.hasNext()) {
                  CmapTable.CmapSubtableEntry entry = (CmapTable.CmapSubtableEntry)entryIterator.next();
                  CmapSubtable subtable = entry.subtable;
                  switch(subtable.getPlatformId()) {
                  case 0:
                  case 2:
                     candidates.addItem(subtable);
                     break;
                  case 3:
                     if ((subtable.getEncodingId() & '\uffff') == 0) {
                        // Goes to the front so that it wins over any candidate appended earlier.
                        candidates.insertItem(0, subtable);
                        found = true;
                        break;
                     }

                     if ((subtable.getEncodingId() & '\uffff') == 1) {
                        candidates.insertItem(0, subtable);
                        found = true;
                        break;
                     }

                     if ((subtable.getEncodingId() & '\uffff') == 10) {
                        candidates.addItem(subtable);
                        break;
                     }

                     if ((subtable.getEncodingId() & '\uffff') == 4) {
                        candidates.addItem(subtable);
                     }
                  }

                  if (found) {
                     // Leaves both loops at once, and both finally blocks still dispose their
                     // iterators.
                     break search;
                  }
               }
            } finally {
               if (TypeHelper.isInstanceOf(entryIterator, Disposable.class)) {
                  ((Disposable)entryIterator).dispose();
               }

            }
         }
      } finally {
         if (TypeHelper.isInstanceOf(keyIterator, Disposable.class)) {
            ((Disposable)keyIterator).dispose();
         }

      }

      if (candidates.size() > 0) {
         return (CmapSubtable)candidates.get_Item(0);
      } else {
         return null;
      }
   }

   /**
    * Takes the first entry of the first list the entry iterator yields, with no preference by
    * platform.
    */
   public final CmapSubtable findAnySubtable() {
      Iterator iterator = this.subtablesByKey.getEntryIterator();

      CmapSubtable result;
      try {
         while(iterator.hasNext()) {
            List2 entries = (List2)((DictionaryEntry)iterator.next()).getValue();
            if (entries.size() != 0) {
               result = ((CmapTable.CmapSubtableEntry)entries.get_Item(0)).subtable;
               return result;
            }
         }
      } finally {
         if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
            ((Disposable)iterator).dispose();
         }

      }

      result = null;
      return result;
   }

   /**
    * Platform 3 encoding 0 is the Windows symbol encoding.
    */
   public final boolean hasWindowsSymbolSubtable() {
      return this.getSubtables(3, 0).length > 0;
   }

   private String makeKey(int platformId, int encodingId) {
      return StringHelper.format(this.keyFormat, new Object[]{platformId, encodingId});
   }

   /**
    * Pairs a subtable with the platform, encoding and format it was read under.
    */
   private static class CmapSubtableEntry {
      public int platformId;
      public int encodingId;
      public int format;
      public CmapSubtable subtable;

      public CmapSubtableEntry(int platformId, int encodingId, int format, FontTable owner) {
         this.platformId = platformId;
         this.encodingId = encodingId;
         this.format = format;
         this.subtable = new SegmentMappingCmap(platformId, encodingId, owner);
      }
   }
}
