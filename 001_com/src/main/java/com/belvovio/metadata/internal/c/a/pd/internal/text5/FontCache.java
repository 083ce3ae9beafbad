/*
 * Resolves font names to AWT fonts. The first time the class is used, it builds a static map of
 * the installed font families, keeping one font per family. Each new instance hands that map to
 * FontProvider. A lookup that FontProvider cannot answer falls back to constructing a Font from
 * the bare name. That font is cached only if it did not resolve to the same family as the
 * reference default font.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.text5;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FontFamilies;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.util.TreeMap;

public final class FontCache extends FontProvider {
    /**
     * Static and non-final so that reloadFonts can replace it. Keys are ordered and compared by
     * FontFamilies.comparator.
     */
    static TreeMap<String, Font> fontsByFamily = new TreeMap<>(FontFamilies.comparator());
    private static Font defaultFont;

    static {
        Font[] allfonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts();
        for (Font font : allfonts) {
            String family = font.getFamily();
            // getAllFonts returns one entry per face, so a family's bold or italic faces would
            // repeat the key; only the first face seen is kept.
            if (!fontsByFamily.containsKey(family))
                fontsByFamily.put(family, font);
        }
        // A font built from an empty name supplies the family that any unmatched name falls back
        // to, which createFallbackFont compares against.
        defaultFont = new Font("", 0, 1);
    }

    public FontCache() {
        super(fontsByFamily);
    }

    /**
     * Rebuilds the family map and the reference font exactly as the static initializer does; it
     * swaps in a new map object rather than clearing the old one.
     */
    public static void reloadFonts() {
        fontsByFamily = new TreeMap<>(FontFamilies.comparator());
        Font[] allfonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts();
        for (Font font : allfonts) {
            String family = font.getFamily();
            if (!fontsByFamily.containsKey(family))
                fontsByFamily.put(family, font);
        }
        defaultFont = new Font("", 0, 1);
    }

    @Override
    public Font getFont(String name) {
        // A null from the base lookup triggers one probe by name, which may also add the name to
        // the cache.
        Font font = super.getFont(name);
        if (font == null)
            font = createFallbackFont(name);
        return font;
    }

    @Override
    public boolean containsFont(String name) {
        // A successful fallback probe both answers true and caches the probed font, so a later
        // getFont call finds it directly.
        boolean baseResult = super.containsFont(name);
        if (!baseResult)
            baseResult = createFallbackFont(name) != null;
        return baseResult;
    }

    // An unknown name resolves to the default family, so such a font is rejected
    private Font createFallbackFont(String name) {
        // Style 0 and size 1 are enough here, because only the resolved family is inspected, not
        // the metrics.
        Font font = new Font(name, 0, 1);
        if (!ObjectUtils.areEqual(font.getFamily(), defaultFont.getFamily())) {
            this.fonts.put(name, font);
            return font;
        }
        return null;
    }
}
