/*
 * Rewrites legacy, script-suffixed and older-style family names to the name of a base family, and
 * passes every other name through unchanged. A static sorted map holds the pairs and is filled
 * once by the static initializer when the class loads, so resolveAlias needs no setup before it is
 * called. Each lookup is a single step and is never chained.
 */
package com.belvovio.metadata.internal.c.a.s.internal.fallback;

import com.belvovio.metadata.internal.c.a.s.ms.System.StringComparer;

import java.util.Map;
import java.util.TreeMap;

public class FontAliasMap {

    /**
     * Keys are ordered and matched with StringComparer.getComparer() instead of String.equals, so
     * that comparer decides whether two spellings hit the same entry.
     */
    private static Map<String, String> aliasMap = new TreeMap<String, String>(StringComparer.getComparer());

    /**
     * Performs one lookup only: "Helv" yields "MS Sans Serif", not "Microsoft Sans Serif", even
     * though "MS Sans Serif" is itself a key below.
     */
    public static String resolveAlias(String familyName) {
        String name = FontAliasMap.aliasMap.get(familyName);
        if (name == null) {
            // A name that is not a key, such as "Arial", comes back exactly as given.
            name = familyName;
        }
        return name;
    }

    static {
        FontAliasMap.aliasMap.put("Arabic Transparent", "Arial");
        FontAliasMap.aliasMap.put("Arabic Transparent Bold", "Arial Bold");
        FontAliasMap.aliasMap.put("Arial Baltic", "Arial");
        FontAliasMap.aliasMap.put("Arial CE", "Arial");
        FontAliasMap.aliasMap.put("Arial Cyr", "Arial");
        FontAliasMap.aliasMap.put("Arial Greek1", "Arial");
        FontAliasMap.aliasMap.put("Arial TUR", "Arial");
        FontAliasMap.aliasMap.put("Courier New Baltic", "Courier New");
        FontAliasMap.aliasMap.put("Courier New CE", "Courier New");
        FontAliasMap.aliasMap.put("Courier New Cyr", "Courier New");
        FontAliasMap.aliasMap.put("Courier New Greek", "Courier New");
        FontAliasMap.aliasMap.put("Courier New TUR", "Courier New");
        FontAliasMap.aliasMap.put("Courier", "Courier New");
        FontAliasMap.aliasMap.put("David Transparent", "David");
        FontAliasMap.aliasMap.put("FangSong_GB2312", "FangSong");
        FontAliasMap.aliasMap.put("Fixed Miriam Transparent", "Miriam Fixed");
        FontAliasMap.aliasMap.put("Helv", "MS Sans Serif");
        FontAliasMap.aliasMap.put("Helvetica", "Arial");
        FontAliasMap.aliasMap.put("KaiTi_GB2312", "KaiTi");
        FontAliasMap.aliasMap.put("Miriam Transparent", "Miriam");
        FontAliasMap.aliasMap.put("MS Shell Dlg", "Microsoft Sans Serif");
        FontAliasMap.aliasMap.put("MS Shell Dlg 2", "Tahoma");
        FontAliasMap.aliasMap.put("Rod Transparent", "Rod");
        FontAliasMap.aliasMap.put("Tahoma Armenian", "Tahoma");
        FontAliasMap.aliasMap.put("Times", "Times New Roman");
        FontAliasMap.aliasMap.put("Times New Roman Baltic", "Times New Roman");
        FontAliasMap.aliasMap.put("Times New Roman CE", "Times New Roman");
        FontAliasMap.aliasMap.put("Times New Roman Cyr", "Times New Roman");
        FontAliasMap.aliasMap.put("Times New Roman Greek", "Times New Roman");
        FontAliasMap.aliasMap.put("Times New Roman TUR", "Times New Roman");
        FontAliasMap.aliasMap.put("Tms Rmn", "MS Serif");
        FontAliasMap.aliasMap.put("MS Sans Serif", "Microsoft Sans Serif");
    }
}
