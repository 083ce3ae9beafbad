/*
 * Maps legacy, regional and short font family names to the family that stands in for them. The
 * table is filled once in the static initializer and is only read afterwards, through
 * resolveAlias. Keys are ordered and matched by the culture comparer given to the TreeMap, so key
 * equality follows that comparer rather than String.equals.
 */
package com.belvovio.metadata.internal.imaging.awt.engine.internal.fontfallback;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringComparer;

import java.util.Map;
import java.util.TreeMap;

/**
 * This class is for font substitution.
 */
public class FontSubstitutes {
    /**
     * The font aliases
     */
    private static Map<String, String> aliases = new TreeMap<String, String>(StringComparer.createCultureComparer());

    /**
     * Registers the known font aliases.
     */
    static {
        // Script- or region-suffixed variants collapse onto their base family; a Bold suffix is
        // carried into the target name rather than dropped.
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
        // Helv maps to MS Sans Serif, which has its own entry below, but resolution is a single
        // step, so Helv resolves to MS Sans Serif, not Microsoft Sans Serif.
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
     * Resolves an alias.
     *
     * @param name The name
     * @return The resolved name
     */
    public static String resolveAlias(String name) {
        final String alias = aliases.get(name);
        // Names without an entry come back unchanged, so Arial yields Arial.
        return (alias == null) ? name : alias;
    }
}
