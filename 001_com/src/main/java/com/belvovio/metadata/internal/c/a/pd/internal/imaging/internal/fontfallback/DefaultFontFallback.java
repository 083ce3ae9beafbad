/*
 * Picks and remembers an installed font family for a generic family id by trying a fixed list of
 * font names in order. getFamily is the entry point: on the first request for an id it calls
 * findInstalledFamily. That method walks the serif, sans-serif or monospace name array and asks
 * FontHelper2.tryCreateFamily for each name until one is created. The result is stored in a static
 * map that every caller shares.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fontfallback;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FontFamily;

import java.util.HashMap;

public class DefaultFontFallback {
    /**
     * Keyed by the generic family id. A stored value may be null, which means no listed name could
     * be created.
     */
    private static HashMap<Integer, FontFamily> familyCache = new HashMap<Integer, FontFamily>(3);

    /**
     * Tried first to last for id 1, so an earlier name wins when several are installed.
     */
    private static String[] sansSerifNames = new String[]
            {
                    "Helvetica",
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
                    "Arial Black"
            };

    private static String[] serifNames = new String[]
            {
                    "Times New Roman",
                    "Times",
                    "Georgia",
                    "Nimbus Roman",
                    "Times Roman",
            };

    private static String[] monospaceNames = new String[]
            {
                    "Courier New",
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

    public static FontFamily getFamily(int genericFamily) {
        // Tests containsKey rather than checking get for null, so a null result is cached too and
        // a failed search is not repeated. For example, if no monospace name can be created, a
        // second call with id 2 returns null straight from the map.
        if (!familyCache.containsKey(genericFamily)) {
            FontFamily family = findInstalledFamily(genericFamily);
            familyCache.put(genericFamily, family);
        }

        return familyCache.get(genericFamily);
    }

    private static FontFamily findInstalledFamily(int genericFamily) {
        FontFamily family = null;
        // Id 0 selects serifNames and id 1 selects sansSerifNames; every other value, negatives
        // included, falls to monospaceNames.
        switch (genericFamily) {
            case 0:
                for (String name : serifNames) {
                    family = FontHelper2.tryCreateFamily(name);
                    if (family != null) {
                        return family;
                    }
                }
                break;
            case 1:
                for (String name : sansSerifNames) {
                    family = FontHelper2.tryCreateFamily(name);
                    if (family != null) {
                        return family;
                    }
                }
                break;
            default:
                for (String name : monospaceNames) {
                    family = FontHelper2.tryCreateFamily(name);
                    if (family != null) {
                        return family;
                    }
                }
                break;
        }

        // Reached only when every name in the chosen array failed to create a family.
        return null;
    }
}
