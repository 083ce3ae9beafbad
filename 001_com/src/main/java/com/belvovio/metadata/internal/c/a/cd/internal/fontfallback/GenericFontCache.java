/*
 * Finds and remembers one installed font per generic family code by trying ordered lists of family
 * names through FontFinder. getCachedFont is the entry point. It runs the search only on the first
 * request for a code, then answers from a static map shared by all callers. The map also keeps the
 * null result of a search that found nothing.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.fontfallback;

import com.belvovio.metadata.internal.libs.ported.drawing.internal.fonts.Dimensions;

import java.util.HashMap;

public class GenericFontCache {
    private static HashMap<Integer, Dimensions> cache = new HashMap<Integer, Dimensions>(3);
    private static String[] sansSerifFontNames =
            {"Helvetica",
                    "Helv",
                    "Arial",
                    "MS Sans Serif",
                    "Microsoft Sans Serif",
                    "Pragmatica",
                    "Swiss 721",
                    "Nimbus Sans",
                    "Nimbus Sans L",
                    "CNN Sans",
                    "FreeSans",
                    "CG Triumvirate",
                    "Liberation Sans",
                    "Europa Grotesk",
                    "Arial Narrow",
                    "Arial Black",
            };
    private static String[] serifFontNames =
            {"Times New Roman",
                    "Times",
                    "Georgia",
                    "Nimbus Roman",
                    "Times Roman"
            };
    private static String[] monospacedFontNames =
            {"Courier New",
                    "Courier",
                    "Courier New Baltic",
                    "Courier New CE",
                    "Courier New Cyr",
                    "Courier New Greek",
                    "Courier New Tur",
                    "Courier Final Draft",
                    "Dark Courier",
                    "Courier 10 Pitch BT",
                    "Courier Prime",
                    "Nimbus Mono L",
                    "Nimbus Mono",
                    "FreeMono",
                    "Liberation Mono"
            };

    public static Dimensions getCachedFont(int genericFontFamilies) {
        // Checking containsKey rather than testing for null is what lets a stored null count as
        // cached. A family with no installed match is therefore not searched again.
        if (cache.containsKey(genericFontFamilies) == false) {
            Dimensions retVal = searchFontByFamily(genericFontFamilies);
            cache.put(genericFontFamilies, retVal);
        }
        return cache.get(genericFontFamilies);
    }


    /**
     * Code 1 uses the sans-serif list, 0 the serif list, and any other value the monospaced list.
     * Names are tried in array order and the first one FontFinder resolves wins. For example, if
     * only the third sans-serif name resolves, that font is returned after two misses.
     */
    private static Dimensions searchFontByFamily(int genericFontFamilies) {
        String[] fontQuery;
        switch (genericFontFamilies) {
            case 1:
                fontQuery = sansSerifFontNames;
                break;
            case 0:
                fontQuery = serifFontNames;
                break;
            default:
                fontQuery = monospacedFontNames;
        }

        for (String familyName : fontQuery) {
            Dimensions retVal = FontFinder.findByName(familyName);
            if (retVal != null) {
                return retVal;
            }
        }
        return null;
    }
}
