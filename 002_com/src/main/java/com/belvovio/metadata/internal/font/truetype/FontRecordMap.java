/*
 * Stores the font records of one font keyed by encoding key, in a TreeMap with a custom descending
 * order. addRecord files each record and ORs its index into a running mask. findRecord returns an
 * exact key match when there is one. Otherwise, unless exactOnly is set, it returns the first
 * record in sort order whose key is a bit subset of the request.
 */
package com.belvovio.metadata.internal.font.truetype;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class FontRecordMap {
   private final String fontName;
   private final Map<Integer, FontRecord> recordsByKey;
   private int indexMask;

   public FontRecordMap(String fontName) {
      this.fontName = fontName;
      // Descending order, where a key with only bit 1 or only bit 2 set is ranked as if those bits were swapped.
      this.recordsByKey = new TreeMap(new Comparator() {
         public int compareKeys(Integer first, Integer second) {
            return this.rankOf(second).compareTo(this.rankOf(first));
         }

         // Swaps the bits with values 1 and 2 when only one of them is set: key 2 ranks as 1, key
         // 1 as 2, and key 5 as 6. The swap is one-to-one, so no two keys collide, and descending
         // order runs 3, 1, 2, 0.
         private Integer rankOf(Integer key) {
            if (key == 0) {
               return 0;
            } else if ((3 & key) == 3) {
               return key;
            } else if ((2 & key) == 2) {
               return key & -3 | 1;
            } else {
               return (1 & key) == 1 ? key & -2 | 2 : key;
            }
         }

         @Override
         public int compare(Object first, Object second) {
            return this.compareKeys((Integer)first, (Integer)second);
         }
      });
   }

   public final int getRecordCount() {
      return this.recordsByKey.size();
   }

   public final void addRecord(FontRecord record) {
      // A second record with the same key replaces the first, and the count does not grow.
      this.recordsByKey.put(record.getEncodingKey(), record);
      // The bits stay in the mask even if the record is replaced later.
      this.indexMask |= record.getIndex();
   }

   // Without an exact match, returns the first record whose key bits all lie within the requested key.
   public final FontRecord findRecord(int key, boolean exactOnly) {
      FontRecord record = (FontRecord)this.recordsByKey.get(key);
      if (record != null) {
         return record;
      } else {
         if (!exactOnly) {
            Iterator iterator = this.recordsByKey.entrySet().iterator();

            while(iterator.hasNext()) {
               Map.Entry entry = (Map.Entry)iterator.next();
               // For request 3 with no exact entry, key 1 is tried before key 2, and key 0 matches
               // any request.
               if ((key | (Integer)entry.getKey()) == key) {
                  return (FontRecord)entry.getValue();
               }
            }
         }

         return null;
      }
   }

   public int getIndexMask() {
      return this.indexMask;
   }
}
