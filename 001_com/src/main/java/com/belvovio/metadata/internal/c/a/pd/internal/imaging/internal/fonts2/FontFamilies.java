/*
 * Static helpers that turn family names into AWT fonts and FontFamily objects. buildFontMap fills
 * a case-insensitive map with four style variants per name, and createFamilies wraps each map key
 * in a FontFamily. normalizeFamily resolves a requested name to the family Java actually loads,
 * and memoizes the results in a shared cache guarded by its own lock.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonts2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.CaseInsensitiveComparer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.NewLines;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FontFamily;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.diagnostics.Trace;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textrendering.FontConfig;
import com.belvovio.metadata.internal.c.a.pd.internal.l58k.collections.ObjectList;

import java.awt.Font;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public final class FontFamilies {
    /**
     * Holds only names that resolved to a different family that is not the default one.
     */
    private static final HashMap<String, String> fontNameCache = new HashMap<>();
    /**
     * The family Java reports for a font made with an empty name; normalizeFamily treats a result
     * equal to this as a name that did not resolve.
     */
    private static final String defaultFamily = new Font("", Font.PLAIN, 1).getFamily(Locale.ROOT);

    public static FontFamily[] createFamilies(Map<String, Font[]> fontFamily,
                                              FontConfig cfg) {
        ObjectList families = new ObjectList();
        int length = fontFamily.size();
        String[] names = fontFamily.keySet().toArray(new String[length]);
        for (int i = 0; i < length; i++) {
            try {
                families.add(new FontFamily(names[i], cfg));
            } catch (RuntimeException e) {
                // A FontFamily that fails to construct is logged and skipped, so the returned
                // array can be shorter than the map.
                Trace.warn("Unable to crate FontFamily for :" + names[i] + NewLines.newLine + e.getMessage());
            }
        }
        return (FontFamily[]) families.toArray(new FontFamily[0]);
    }

    public static Map<String, Font[]> buildFontMap(String[] availableFonts) {
        TreeMap<String, Font[]> fontFamilies = newFontMap();
        for (String name : availableFonts) {
            // Names differing only in case share one entry, and the later value replaces the
            // earlier one.
            fontFamilies.put(name, createStyles(name));

        }

        return fontFamilies;
    }

    public static TreeMap<String, Font[]> newFontMap() {
        return new TreeMap(CaseInsensitiveComparer.caseInsensitiveOrder());
    }

    /**
     * Makes size-1 fonts for styles 0 to 3 (plain, bold, italic, bold italic). If at least one of
     * them really resolves to the requested family, the slots that fell back to another family are
     * replaced by that match derived with the slot's style. For example, if only plain resolves,
     * slot 1 becomes the plain font with style 1. If none resolves, the four substitutes are
     * returned unchanged.
     */
    static Font[] createStyles(String family) {
        Font[] styles = new Font[4];

        for (int i = 0; i <= 3; i++) {
            styles[i] = new Font(family, i, 1);
        }

        Font f = null;
        for (int i = 0; i <= 3; i++) {
            if (family.equals(styles[i].getFamily(Locale.ROOT))) {
                f = styles[i];
                break;
            }
        }

        if (f == null) {
            return styles;
        }

        // styles that did not resolve to the family are derived from one that did
        for (int i = 0; i <= 3; i++) {
            if (!family.equals(styles[i].getFamily(Locale.ROOT))) {
                styles[i] = f.deriveFont(i);
            }
        }

        return styles;
    }

    private static String styledName(String family, int style) {
        StringBuilder builder = new StringBuilder(family);
        builder.append(styleSuffix(style));
        return builder.toString();
    }

    private static String styleSuffix(int style) {
        // Only the two low style bits count, so 5 gives " Bold" and 4 gives the empty string.
        switch (style & 0x03) {
            case 1:
                return " Bold";
            case 2:
                return " Italic";
            case 3:
                return " Bold Italic";
        }
        return StringHelper.empty;
    }  
  

    /**
     * A cache hit skips building a Font. The input is returned unchanged, and nothing is cached,
     * when it already names a real family or only reaches the default family.
     */
    public static String normalizeFamily(String family)
    {
        synchronized (fontNameCache)
        {
            String mapped = fontNameCache.get(family);
            if (mapped == null)
            {
                mapped = new Font(family, Font.PLAIN, 1).getFamily(Locale.ROOT);
            }

            // the name is already a family, or it only resolved to the default font
            if (mapped.equals(family) || mapped.equals(defaultFamily))
            {
                return family;
            }

            fontNameCache.put(family, mapped);
            return mapped;
        }
    }

}
