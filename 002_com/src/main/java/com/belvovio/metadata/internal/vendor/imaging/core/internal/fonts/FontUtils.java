/*
 * Static helpers that build font tables: a sorted map from family name to four style variants,
 * GdiFontFamily objects for each map key, and a cached normalization of family names to the family
 * name the JVM resolves. The map from createFontMap uses the same culture comparer as
 * newSortedFontMap, and FontRegistry looks names up in it after normalizeFamily.
 */
package com.belvovio.metadata.internal.vendor.imaging.core.internal.fonts;

import com.belvovio.metadata.internal.vendor.imaging.core.internal.system.Component;
import com.belvovio.metadata.internal.array.StringComparer;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.GdiFontFamily;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.collections.PointList;
import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.fontcollections.ContextHolder;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.logging.Log;

import java.awt.Font;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public final class FontUtils {

    /**
     * Shared across threads and guarded by synchronizing on itself inside normalizeFamily. It only
     * stores names that resolve to a different, non-default family.
     */
    private static final HashMap<String, String> familyNameCache = new HashMap<String, String>();
    /**
     * The family name that a Font built with an empty name resolves to. normalizeFamily treats a
     * result equal to this as "not found".
     */
    private static final String defaultFamilyName = new java.awt.Font("", java.awt.Font.PLAIN, 1).getFamily(Locale.ROOT);

    public static GdiFontFamily[] createFamilies(Map<String, Font[]> fontMap, ContextHolder context)
    {
        PointList<GdiFontFamily> families = new PointList<GdiFontFamily>();
        String[] families_ = fontMap.keySet().toArray(new String[fontMap.size()]);
        // A family whose construction throws RuntimeException is logged and skipped, so the
        // returned array can be shorter than the map.
        for (int i = 0; i < fontMap.size(); i++) {
            try {
                families.add(new GdiFontFamily(families_[i], context));
            } catch (RuntimeException ex)
            {
                Log.error("Unable to crate FontFamily for :" + families_[i] + Component.SEPARATOR + ex.getMessage());
            }
        }

        return families.toArray(new GdiFontFamily[0]);
    }

    public static Map<String, Font[]> createFontMap(String[] fontNames)
    {
        // When fontNames has duplicate names, or names equal under the culture comparer, the later
        // entry replaces the earlier one.
        TreeMap<String, Font[]> fm = newSortedFontMap();
        for (String fn : fontNames)
        {
            fm.put(fn, createFontStyles(fn));
        }
        return fm;
    }

    public static TreeMap<String, Font[]> newSortedFontMap()
    {
        TreeMap<String, Font[]> dic = new TreeMap<String, Font[]>(StringComparer.createCultureComparer());
        return dic;
    }

    /**
     * Index i equals the AWT style constant: PLAIN 0, BOLD 1, ITALIC 2, BOLD+ITALIC 3, so the
     * array always has four slots.
     */
    static Font[] createFontStyles(String key)
    {
        Font[] fonts = new Font[4];
        for (int i = Font.PLAIN; i <= Font.BOLD + Font.ITALIC; i++)
        {
            fonts[i] = new Font(key, i, 1);
        }

        Font f = null;

        for (int i = Font.PLAIN; i <= Font.BOLD + Font.ITALIC; i++)
        {
            // The first style whose resolved family exactly matches the key becomes the base for
            // the other styles.
            if (key.equals(fonts[i].getFamily(Locale.ROOT))) {
                f = fonts[i];
                break;
            }
        }

        if (f == null) // no style resolved to the requested family
            return fonts;

        // Styles that resolved to some other family are replaced by the base font derived to that
        // style, so all four share the requested family.
        for (int i = Font.PLAIN; i <= Font.BOLD + Font.ITALIC; i++)
        {
            if (!key.equals(fonts[i].getFamily(Locale.ROOT))) {
                fonts[i] = f.deriveFont(i);
            }
        }
        return fonts;
    }

    public static String normalizeFamily(String name) {
        // names that resolve to the default family are returned unchanged and not cached
        synchronized (familyNameCache)
        {
            // On a cache hit the cached name is used as is. On a miss the JVM resolves the name,
            // and the result is cached only if it differs from both the input and the default
            // family.
            String iterator = familyNameCache.get(name);
            if (iterator == null)
                iterator = new java.awt.Font(name, Font.PLAIN, 1).getFamily((Locale.ROOT));
            if (!iterator.equals(name) && !iterator.equals(defaultFamilyName)) {
                familyNameCache.put(name, iterator);
                return iterator;
            }
            else return name;
        }
    }
}
