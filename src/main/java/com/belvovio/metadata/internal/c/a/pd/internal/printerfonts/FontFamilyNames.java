/*
 * Static lookup from integer family codes to display names. It is filled once in the static
 * initializer and read through getFamilyName; nothing in this class adds entries later.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.printerfonts;

import java.util.HashMap;
import java.util.Map;

public class FontFamilyNames {

  private static Map<Integer, String> familyNames = new HashMap<Integer, String>();
  static {
    familyNames.put(0x0000, "Lineprinter");

    familyNames.put(0x0003, "Courier New");
    familyNames.put(0x0004, "Helvetica");
    familyNames.put(0x0005, "Times New Roman");
    familyNames.put(0x0034, "Univers");

    // Some names appear under two codes, e.g. Courier New at 0x0003 and 0x1003, so a reverse
    // lookup by name is not unique.
    familyNames.put(0x110A, "Albertus");
    familyNames.put(0x1048, "Antique Olive");
    familyNames.put(0x40da, "Arial");
    familyNames.put(0x1011, "CG Omega");
    familyNames.put(0x1005, "CG Times");
    familyNames.put(0x102c, "Clarendon");
    familyNames.put(0x1014, "Coronet");
    familyNames.put(0x1003, "Courier New");
    familyNames.put(0x1065, "Garamond Antiqua");
    familyNames.put(0x0030, "HP-GL Stick font");
    familyNames.put(0x1006, "Letter Gothic");
    familyNames.put(0x10c9, "Marigold");
    familyNames.put(0x4205, "Times New Roman");
    familyNames.put(0x412e, "Symbol");
    familyNames.put(0x1034, "Univers");
    familyNames.put(0x7aaa, "Wingdings");
  }

  /**
   * Returns null for any code not in the table, such as 0x0001.
   */
  public static String getFamilyName(int familyCode) {
    return familyNames.get(familyCode);
  }
}
