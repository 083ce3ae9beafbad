/*
 * Picks up to three fallback font sources and caches them in a static map keyed by slot numbers 0,
 * 1 and 2. On a lookup miss, getFallbackFont calls loadFallbackFonts, which walks every source
 * from a new FontProvider, reads its first cached record and classifies the record's raw bytes
 * with FontClassification. Each slot keeps the first source that meets its test, and one source
 * can fill slot 2 and also slot 0 or 1. After one load, all three keys exist, either filled or
 * null. A lookup for any other slot number reloads on every call.
 */
package com.belvovio.metadata.internal.font.fontconfig;

import com.belvovio.metadata.internal.core.base.engine.internal.classification.FontClassification;
import com.belvovio.metadata.internal.core.base.engine.internal.provider.FontProvider;
import com.belvovio.metadata.internal.core.base.engine.internal.sources.FontSource;
import com.belvovio.metadata.internal.font.truetype.FontRecord;

import java.util.HashMap;
import java.util.Iterator;

public class FallbackFontRegistry {
   /**
    * Static and shared by all callers; it maps each slot to a chosen source, or to null once a
    * search has found none.
    */
   private static HashMap<Integer, FontSource> fallbackFonts = new HashMap(3);

   /**
    * A stored null still counts as a key, so an empty slot returns null without a new search.
    */
   public static FontSource getFallbackFont(Integer slot) {
      if (!fallbackFonts.containsKey(slot)) {
         loadFallbackFonts();
      }

      return fallbackFonts.get(slot);
   }

   // Fills the three slots from the available fonts; slots left empty are stored as null so they are not searched again.
   private static void loadFallbackFonts() {
      FontProvider provider = new FontProvider();
      int found = 0;
      Iterator iterator = provider.getFontSources().iterator();

      while(iterator.hasNext()) {
         FontSource source = (FontSource)iterator.next();
         // Index 0 takes the first record of the file; a source with no record is skipped and
         // fills no slot.
         FontRecord record = provider.getRecordCache().getRecord(source.getPath(), 0);
         if (record != null) {
            FontClassification classification = new FontClassification(record.getData());
            // Slot 2 is tested on its own, so the same source may also take slot 0 or 1 below.
            if (classification.getClassId() == 9 && !fallbackFonts.containsKey(2)) {
               fallbackFonts.put(2, source);
               ++found;
            }

            // Subclass 11, 12 or 13 goes to slot 1; any other subclass except 1 goes to slot 0.
            if (classification.getSubclassId() != 11 && classification.getSubclassId() != 12 && classification.getSubclassId() != 13) {
               if (classification.getSubclassId() != 1 && !fallbackFonts.containsKey(0)) {
                  fallbackFonts.put(0, source);
                  ++found;
               }
            } else if (!fallbackFonts.containsKey(1)) {
               fallbackFonts.put(1, source);
               ++found;
            }
         }

         // The counter rises only when an empty slot is filled, so reaching three means all slots
         // are set and the scan can stop early.
         if (found >= 3) {
            break;
         }
      }

      // Store null in the unfilled slots so that later lookups hit the map instead of scanning
      // again.
      if (found < 3) {
         if (!fallbackFonts.containsKey(2)) {
            fallbackFonts.put(2, null);
         }

         if (!fallbackFonts.containsKey(1)) {
            fallbackFonts.put(1, null);
         }

         if (!fallbackFonts.containsKey(0)) {
            fallbackFonts.put(0, null);
         }
      }

   }
}
