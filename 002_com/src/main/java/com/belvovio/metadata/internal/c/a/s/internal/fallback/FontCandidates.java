/*
 * Picks, once per generic family code, the first family from a fixed list of names that can
 * actually be constructed, and caches that result. Code 1 uses the sans-serif list, code 0 the
 * serif list, and any other code the monospaced list. getCachedFont is the entry point and
 * findFirstAvailable does the search.
 */
package com.belvovio.metadata.internal.c.a.s.internal.fallback;

import com.belvovio.metadata.internal.c.a.s.internal.drawing.FontFamily;

import java.util.HashMap;

public class FontCandidates {

    private static HashMap<Integer, FontFamily> fontCache = new HashMap<Integer, FontFamily>(3);

    public static FontFamily getCachedFont(int genericFamilyCode) {
        // Uses containsKey rather than a null check, so a code whose search found nothing stores
        // null and is not searched again on later calls.
        if (!fontCache.containsKey(genericFamilyCode)) {
            FontFamily fontFamily = findFirstAvailable(genericFamilyCode);
            fontCache.put(genericFamilyCode, fontFamily);
        }
        return fontCache.get(genericFamilyCode);
    }

    /**
     * Tries names in array order and returns the first one that createFontOrNull builds, or null
     * if none can be built.
     */
    private static FontFamily findFirstAvailable(int genericFamilyCode) {
        FontFamily fontFamily = null;
        switch (genericFamilyCode) {
            case 1: {
                for (String name : sansFamilies) {
                    if ((fontFamily = FontUtils.createFontOrNull(name)) != null) {
                        return fontFamily;
                    }
                }
                break;
            }
            case 0: {
                for (String name : serifFamilies) {
                    if ((fontFamily = FontUtils.createFontOrNull(name)) != null) {
                        return fontFamily;
                    }
                }
                break;
            }
            // Any code other than 0 or 1, for example 2 or -1, lands here.
            default: {
                for (String name : monoFamilies) {
                    if ((fontFamily = FontUtils.createFontOrNull(name)) != null) {
                        return fontFamily;
                    }
                }
                break;
            }
        }
        return null;
    }

    /**
     * Array order is priority order, so Helvetica is tried before Arial.
     */
    private static String[] sansFamilies = new String[]{"Helvetica", "Helv", "Arial", "MS Sans Serif", "Microsoft Sans Serif", "Pragmatica", "Swiss 721", "Nimbus Sans", "Nimbus Sans L", "CNN Sans", "FreeSans", "CG Triumvirate", "Liberation Sans", "Europa Grotesk", "Arial Narrow", "Arial Black"};
    private static String[] serifFamilies = new String[]{"Times New Roman", "Times", "Georgia", "Nimbus Roman", "Times Roman"};
    private static String[] monoFamilies = new String[]{"Courier New", "Courier", "Courier New Baltic", "Courier New CE", "Courier New Cyr", "Courier New Greek", "Courier New Tur", "Courier Final Draft", "Dark Courier", "Courier 10 Pitch BT", "Courier Prime", "Nimbus Mono L", "Nimbus Mono", "FreeMono", "Liberation Mono"};
}
