/*
 * Resolves a font name to a replacement name through a fixed table filled once in the static
 * initializer, and returns the input unchanged when the table has no entry for it. Lookups take a
 * single step only: "Helv" resolves to "MS Sans Serif", which is itself a key for "Microsoft Sans
 * Serif", but that second step is not taken.
 */
package com.aspose.tasks.private_.font;

import com.aspose.tasks.private_.convert.StringComparers;

import java.util.Map;
import java.util.TreeMap;

/**
 * Maps legacy and localized font names to the font names that replace them.
 */
public class FontAliasResolver {

    /**
     * Keys are compared with the comparator from StringComparers.getComparer() rather than
     * String.equals, so which spellings hit an entry depends on that comparator; a repeated key
     * would overwrite the earlier value.
     */
    private static Map<String, String> aliases = new TreeMap<String, String>(StringComparers.getComparer());

    static {
        aliases.put("Arabic Transparent", "Arial");
        aliases.put("Arabic Transparent Bold", "Arial Bold");
        aliases.put("Arial Baltic", "Arial");
        aliases.put("Arial CE", "Arial");
        aliases.put("Arial Cyr", "Arial");
        aliases.put("Arial Greek1", "Arial");
        aliases.put("Arial TUR", "Arial");
        aliases.put("Courier New Baltic", "Courier New");
        aliases.put("Courier New CE", "Courier New");
        aliases.put("Courier New Cyr", "Courier New");
        aliases.put("Courier New Greek", "Courier New");
        aliases.put("Courier New TUR", "Courier New");
        aliases.put("Courier", "Courier New");
        aliases.put("David Transparent", "David");
        aliases.put("FangSong_GB2312", "FangSong");
        aliases.put("Fixed Miriam Transparent", "Miriam Fixed");
        aliases.put("Helv", "MS Sans Serif");
        aliases.put("Helvetica", "Arial");
        aliases.put("KaiTi_GB2312", "KaiTi");
        aliases.put("Miriam Transparent", "Miriam");
        aliases.put("MS Shell Dlg", "Microsoft Sans Serif");
        aliases.put("MS Shell Dlg 2", "Tahoma");
        aliases.put("Rod Transparent", "Rod");
        aliases.put("Tahoma Armenian", "Tahoma");
        aliases.put("Times", "Times New Roman");
        aliases.put("Times New Roman Baltic", "Times New Roman");
        aliases.put("Times New Roman CE", "Times New Roman");
        aliases.put("Times New Roman Cyr", "Times New Roman");
        aliases.put("Times New Roman Greek", "Times New Roman");
        aliases.put("Times New Roman TUR", "Times New Roman");
        aliases.put("Tms Rmn", "MS Serif");
        aliases.put("MS Sans Serif", "Microsoft Sans Serif");
    }

    /**
     * Returns the resolved font name for {@code name}, or {@code name}
     * itself if no alias mapping exists.
     */
    public static String resolveAlias(String name) {
        // A missing key gives null from get, which the next line turns into the unchanged input,
        // so "Verdana" comes back as "Verdana".
        String v = aliases.get(name);
        return v != null ? v : name;
    }
}
