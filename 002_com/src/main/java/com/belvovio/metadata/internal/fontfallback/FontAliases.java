/*
 * Translates a legacy or locale-suffixed font family name into the family it stands for, using a
 * fixed table that the static initializer fills once and resolveAlias reads. Lookup is a single
 * step: a name with no entry comes back unchanged, and a mapped result is not looked up again.
 */
package com.belvovio.metadata.internal.fontfallback;

import com.belvovio.metadata.internal.array.StringComparer;

import java.util.Map;
import java.util.TreeMap;

/**
 * Maps font alias names to actual font names.
 */
public class FontAliases {
    /**
     * Shared by all callers; only the static block below writes to it, and this class never
     * changes it afterward.
     */
    private static Map<String, String> aliasMap;

    static {
        // Keys are compared with the comparer from StringComparer rather than String.equals, so
        // that comparer decides which spellings of a name count as a match.
        aliasMap = new TreeMap<String, String>(StringComparer.createCultureComparer());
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
        // Helv maps to MS Sans Serif and MS Sans Serif maps here to Microsoft Sans Serif, yet
        // resolveAlias("Helv") returns MS Sans Serif because only one lookup is made.
        aliasMap.put("MS Sans Serif", "Microsoft Sans Serif");
    }

    /**
     * Resolves the alias of the specified font.
     *
     * @param fontName font name.
     * @return mapped font name if a mapping exists, otherwise the given font
     *         name.
     */
    public static String resolveAlias(String fontName) {
        String aliasFontName = aliasMap.get(fontName);
        // With no entry, the input is returned as given, so unknown names pass through untouched.
        if (aliasFontName == null) {
            aliasFontName = fontName;
        }
        return aliasFontName;
    }
}
