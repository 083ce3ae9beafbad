package com.belvovio.metadata.internal.shaded.graphics.core.internal.fontfamilies;

import com.belvovio.metadata.internal.shaded.graphics.core.internal.drawing.FontFamily;
import com.belvovio.metadata.internal.shaded.graphics.core.internal.fontlookup.FontFamilyLookup;

import java.util.HashMap;

/**
 * Fallback font family heuristics.
 */
public class DefaultFontFamilies {

  /**
   * Stores the default system fonts families.
   */
  private static final HashMap<Integer, FontFamily> cachedFamilies =
      new HashMap<>(3);

  /**
   * Gets the system font family for the given font index.
   *
   * @param val
   *        The font index.
   *
   * @return  The system font family.
   */
  public static FontFamily genericFamily(int val) {
    // The result is cached even when it is null, so each index is looked up at most once.
    if (!cachedFamilies.containsKey(val)) {
      cachedFamilies.put(val, createGenericFamily(val));
    }
    return cachedFamilies.get(val);
  }

  /**
   * Creates the system font family for the given font index.
   *
   * @param val
   *        The font index.
   *
   * @return  The system font family.
   */
  private static FontFamily createGenericFamily(int val) {
    switch (val) {
      case 0:
        return FontFamilyLookup.byName("Times New Roman");
      case 1:
        return FontFamilyLookup.byName("Microsoft Sans Serif");
      // Index 0 maps to a serif face, 1 to sans serif, and every other value to a monospace face.
      default:
        return FontFamilyLookup.byName("Courier New");
    }
  }
}
