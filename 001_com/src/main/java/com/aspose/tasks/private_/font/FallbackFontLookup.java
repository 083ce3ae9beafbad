/*
 * Picks one fallback font family for a coarse style code and remembers the choice. getFont checks
 * a static map keyed by the code. On a miss it calls findFont, which walks one of three fixed name
 * lists in order and returns the first family that FontFamilyResolver resolves. Code 0 uses the
 * serif list, 1 the sans list and every other value the monospace list.
 */
package com.aspose.tasks.private_.font;

import com.aspose.tasks.private_.font2.FontFamily;

import java.util.HashMap;

public class FallbackFontLookup {
    /**
     * Holds one entry per style code ever asked for, null results included, so a style with no
     * resolvable name is searched only once.
     */
    private static HashMap<Integer, FontFamily> cache = new HashMap<>(3);

    private static String[] sansFontNames = {
            "Helvetica", "Helv", "Arial", "MS Sans Serif", "Microsoft Sans Serif",
            "Pragmatica", "Swiss 721", "Nimbus Sans", "Nimbus Sans L",
            "", "FreeSans", "CG Triumvirate", "Liberation Sans",
            "Europa Grotesk", "Arial Narrow", "Arial Black"};

    private static String[] serifFontNames = {"Times New Roman", "Times",
            "Georgia", "Nimbus Roman", "Times Roman"};

    private static String[] monospaceFontNames = {
            "Courier New", "Courier", "Courier New Baltic",
            "Courier New CE", "Courier New Cyr", "Courier New Greek",
            "Courier New Tur", "Courier Final Draft", "Dark Courier",
            "Courier 10 Pitch BT", "Courier Prime", "Nimbus Mono L",
            "Nimbus Mono", "FreeMono", "Liberation Mono"
    };

    /**
     * A null result is stored as well, so containsKey stays true and later calls return null
     * without searching again; the map is static and shared by all callers.
     */
    public static FontFamily getFont(int fontStyle) {
        if (!cache.containsKey(fontStyle)) {
            FontFamily font = findFont(fontStyle);
            cache.put(fontStyle, font);
        }
        return cache.get(fontStyle);
    }

    private static FontFamily findFont(int fontStyle) {
        FontFamily font;

        switch (fontStyle) {
            case 0: //Serif
            {
                for (String name : serifFontNames) {
                    font = FontFamilyResolver.resolve(name);

                    if (font != null) {
                        return font;
                    }
                }

                break;
            }

            case 1: //SansSerif
            {
                for (String name : sansFontNames) {
                    font = FontFamilyResolver.resolve(name);
                    if (font != null) {
                        return font;
                    }
                }
                break;
            }

            // Any code other than 0 or 1, negative ones included, lands here.
            default: //Monospace
            {
                for (String name : monospaceFontNames) {
                    font = FontFamilyResolver.resolve(name);
                    if (font != null) {
                        return font;
                    }
                }

                break;
            }
        }

        // Reached only when no name in the chosen list resolved.
        return null;
    }

}
