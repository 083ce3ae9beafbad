package com.belvovio.metadata.internal.shaded.graphics.core.internal.fontfamilies;

import com.belvovio.metadata.internal.shaded.graphics.core.internal.drawing.FontFamily;
import com.belvovio.metadata.internal.shaded.graphics.core.internal.fontrecords.FontRecord;
import com.belvovio.metadata.internal.shaded.graphics.core.internal.fontsource.InstalledFonts;
import com.belvovio.metadata.internal.shaded.graphics.core.internal.truetype.Panose;

import java.util.HashMap;

/**
 * The Linux system font family table.
 */
public class SystemFontFamilyTable {

  /**
   * Stores the resolved system fonts families.
   */
  private static final HashMap<Integer, FontFamily> familiesByIndex =
      new HashMap<>(3);

  /**
   * Gets the font family by the given font index.
   *
   * @param val
   *        The font index.
   *
   * @return  The font family.
   */
  public static FontFamily getFamily(Integer val) {
    // A missing index triggers a full reload; after a load every index 0 to 2 is present, even if
    // null, so this runs once.
    if (!familiesByIndex.containsKey(val)) {
      loadFamilies();
    }
    return familiesByIndex.get(val);
  }

  /**
   * Loads and stores the resolve system fonts families.
   */
  private static void loadFamilies() {
    InstalledFonts fontLoader = new InstalledFonts();

    // Load families from installed fonts.
    int resolved = 0;
    for (FontFamily iterator : fontLoader.getFamilies()) {

      // Get the font record for this family.
      FontRecord t = fontLoader.getFontRecords().find(iterator.getName(), 0);
      if (t != null) {

        Panose sfd =
            new Panose(t.getPanose());

        // A monospaced proportion marks the monospace family.
        if (sfd.getProportion() == 9 &&
            !familiesByIndex.containsKey(2)) {
          familiesByIndex.put(2, iterator);
          resolved += 1;
        }

        // Sans serif styles mark the sans-serif family, other styles the serif family.
        if (sfd.getSerifStyle() != 11 && sfd.getSerifStyle() != 12 && sfd.getSerifStyle() != 13) {
          if (sfd.getSerifStyle() != 1 &&
              !familiesByIndex.containsKey(0)) {
            familiesByIndex.put(0, iterator);
            resolved += 1;
          }
        } else if (!familiesByIndex.containsKey(1)) {
          familiesByIndex.put(1, iterator);
          resolved += 1;
        }
      }

      // Break if there's nothing left to resolve.
      if (resolved >= 3) {
        break;
      }
    }

    // If there are still unresolved indices, place nulls in the lookup.
    if (resolved < 3) {
      // Null placeholders stop getFamily from rescanning fonts on every call for an index that
      // cannot be resolved.
      if (!familiesByIndex.containsKey(2)) {
        familiesByIndex.put(2, null);
      }
      if (!familiesByIndex.containsKey(1)) {
        familiesByIndex.put(1, null);
      }
      if (!familiesByIndex.containsKey(0)) {
        familiesByIndex.put(0, null);
      }
    }
  }
}
