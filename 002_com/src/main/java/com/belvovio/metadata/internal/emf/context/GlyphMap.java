package com.belvovio.metadata.internal.emf.context;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Maps character codes to glyphs, optionally retrying with an alternate code, with a default glyph
 * for misses.
 */
public class GlyphMap {
    private final HashMap glyphsByCode = new HashMap();
    private Glyph defaultGlyph;
    private boolean useCodeFallback;

    public GlyphMap(boolean useCodeFallback) {
        this.useCodeFallback = useCodeFallback;
    }

    /**
     * Finds a glyph for a character code.
     */
    public Glyph findGlyph(int code) {
        Glyph glyph = (Glyph) glyphsByCode.get(code);
        if (glyph != null) {
            return glyph;
        }

        // With fallback on, a miss tries the paired code once: an alternate code maps back to its
        // base code, any other code to its alternate.
        if (useCodeFallback) {
            if (GlyphCodeFallback.isAlternateCode(code)) {
                return (Glyph) glyphsByCode.get(GlyphCodeFallback.fromAlternateCode(code));
            }

            return (Glyph) glyphsByCode.get(GlyphCodeFallback.toAlternateCode(code));
        }

        return null;
    }

    /**
     * Adds the glyph to the map.
     */
    public void addGlyph(Glyph glyph) {
        // A later glyph with the same char code replaces the earlier one.
        glyphsByCode.put(glyph.getCharCode(), glyph);
    }

    /**
     * Sets default glyph.
     */
    public void setDefaultGlyph(Glyph value) {
        this.defaultGlyph = value;
    }

    /**
     * Finds a glyph for a character.
     */
    public Glyph getGlyphForChar(char c) {
        Glyph glyph = findGlyph((int) c);
        if (glyph != null) {
            return glyph;
        }

        return resolveDefaultGlyph();
    }

    /**
     * Finds a glyph by its index.
     */
    public Glyph findGlyphByIndex(int index) {
        // Linear scan over all glyphs; returns the first match in the map's iteration order.
        Collection<Glyph> glyphsByCodeValues = glyphsByCode.values();
        for (Iterator<Glyph> i = glyphsByCodeValues.iterator(); i.hasNext(); )
        {
            Glyph glyph = i.next();
            if (glyph.getIndex() == index) {
                return glyph;
            }
        }

        return resolveDefaultGlyph();
    }

    /**
     * Order is the explicit default glyph, then the glyph for code 32; if neither exists this
     * throws.
     */
    private Glyph resolveDefaultGlyph() {
        if (defaultGlyph != null) {
            return defaultGlyph;
        }

        // By default all missing glyphs must be rendered with the glyph for space character.
        Glyph glyph = findGlyph(32);
        if (glyph != null) {
            return glyph;
        }

        throw new IllegalStateException("Cannot find a glyph for this character code.");
    }

    /**
     * Indicates whether code is contained in the map.
     */
    public boolean containsCode(int code) {
        // Uses the same alternate-code fallback as findGlyph, but not the default glyph.
        if (null != findGlyph(code)) {
            return true;
        }

        return false;
    }
}
