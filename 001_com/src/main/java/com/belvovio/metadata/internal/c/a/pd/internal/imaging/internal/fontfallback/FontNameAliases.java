/*
 * Maps legacy and regional font names to the family name to use instead, through a fixed static
 * table filled once when the class loads. resolveAlias does a single lookup and returns the input
 * unchanged when no entry matches.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fontfallback;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.CaseInsensitiveComparer;

import java.util.Map;
import java.util.TreeMap;

public class FontNameAliases {
    /**
     * A TreeMap finds keys with its comparator rather than with equals, so two names count as the
     * same key whenever CaseInsensitiveComparer's comparator returns 0 for them, and a later put
     * with such a key replaces the earlier one.
     */
    private static Map<String, String> aliasMap = new TreeMap<String, String>(CaseInsensitiveComparer.getComparator());

    static {
        aliasMap.put("Arabic Transparent", "Arial");
        aliasMap.put("Arabic Transparent Bold", "Arial Bold");
        aliasMap.put("Arial Baltic", "Arial");
        aliasMap.put("Arial CE", "Arial");
        aliasMap.put("Arial Cyr", "Arial");
        aliasMap.put("Arial Greek1", "Arial");
        aliasMap.put("Arial TUR", "Arial");
        aliasMap.put("Courier New Baltic", "Courier New");
        aliasMap.put("Courier New CE", "Courier New");
        aliasMap.put("Courier New Cyr", "Courier New");
        aliasMap.put("Courier New Greek", "Courier New");
        aliasMap.put("Courier New TUR", "Courier New");
        aliasMap.put("Courier", "Courier New");
        aliasMap.put("David Transparent", "David");
        aliasMap.put("FangSong_GB2312", "FangSong");
        aliasMap.put("Fixed Miriam Transparent", "Miriam Fixed");
        // MS Sans Serif has its own entry below, but resolveAlias does not follow chains, so Helv
        // resolves to MS Sans Serif, not Microsoft Sans Serif.
        aliasMap.put("Helv", "MS Sans Serif");
        aliasMap.put("Helvetica", "Arial");
        aliasMap.put("KaiTi_GB2312", "KaiTi");
        aliasMap.put("Miriam Transparent", "Miriam");
        aliasMap.put("MS Shell Dlg", "Microsoft Sans Serif");
        aliasMap.put("MS Shell Dlg 2", "Tahoma");
        aliasMap.put("Rod Transparent", "Rod");
        aliasMap.put("Tahoma Armenian", "Tahoma");
        aliasMap.put("Times", "Times New Roman");
        aliasMap.put("Times New Roman Baltic", "Times New Roman");
        aliasMap.put("Times New Roman CE", "Times New Roman");
        aliasMap.put("Times New Roman Cyr", "Times New Roman");
        aliasMap.put("Times New Roman Greek", "Times New Roman");
        aliasMap.put("Times New Roman TUR", "Times New Roman");
        aliasMap.put("Tms Rmn", "MS Serif");
        aliasMap.put("MS Sans Serif", "Microsoft Sans Serif");
    }

    public static String resolveAlias(String fontName) {
        String name = aliasMap.get(fontName);
        return name == null ? fontName : name;
    }
}
