/*
 * Maps characters to glyphs, with an optional retry through SymbolFontMapper and a final fallback
 * to a default glyph. getGlyph tries the exact character first. When fallback is enabled it tries
 * exactly one alternate: a private-use character is mapped to its symbol character, and any other
 * character to its private-use form. getGlyphOrDefault and findGlyphByCode never return null. When
 * nothing matches they return the default glyph, else the glyph for a space, else they throw
 * InvalidOperationException.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.glyphs;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.ObjectMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support2.SymbolFontMapper;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

/**
 * Represents glyph table
 */
public class GlyphTable {
    private final ObjectMap glyphs = new ObjectMap();
    private Glyph defaultGlyph;
    /**
     * Turns on the single alternate lookup in getGlyph and is fixed for the table's lifetime.
     */
    private final boolean useFallback;

    public GlyphTable(boolean useFallback) {
        this.useFallback = useFallback;
    }

    /**
     * @return The glyph.
     */
    public final Glyph getGlyph(char code) {
        Glyph result = (Glyph) glyphs.get_Item(code);
        if (result != null) {
            return result;
        }

        if (useFallback) {
            if (SymbolFontMapper.isPrivateUseChar(code)) {
                char symbolChar = SymbolFontMapper.mapSymbolChar(code);
                return (Glyph) glyphs.get_Item(symbolChar);
            }

            char privateUseChar = SymbolFontMapper.toPrivateUseChar(code);
            return (Glyph) glyphs.get_Item(privateUseChar);
        }

        return null;
    }

    /**
     * Unlike addGlyph, the caller chooses the key, which need not equal the glyph's own code.
     */
    public final void putGlyph(char key, Glyph value) {
        glyphs.set(key, value);
    }

    public final int getCount() {
        return this.glyphs.size();
    }

    public final void addGlyph(Glyph glyph) {
        // Keyed by getCode, while findGlyphByCode matches getId, so the two lookups use different
        // properties of a glyph.
        glyphs.set(glyph.getCode(), glyph);
    }

    /**
     * Gets the default glyph.
     * 
     * @return The default glyph.
     */
    public final Glyph getDefaultGlyphValue() {
        return defaultGlyph;
    }

    /**
     * Sets the default glyph.
     * 
     * @param value The default glyph.
     */
    public final void setDefaultGlyph(Glyph value) {
        defaultGlyph = value;
    }

    /**
     * @return The glyph.
     */
    public final Glyph getGlyphOrDefault(char code) {
        Glyph result = getGlyph(code);
        if (result != null) {
            return result;
        }

        return getFallbackGlyph();
    }

    /**
     * @return The glyph by code.
     * @throws InvalidOperationException
     */
    public final Glyph findGlyphByCode(int codes) {
        // Linear scan over all stored glyphs; the first glyph whose id equals codes is returned.
        Iterator iterator = this.glyphs.values().iterator();
        try {
            while (iterator.hasNext()) {
                Glyph glyph = (Glyph) iterator.next();

                if (glyph.getId() == codes) {
                    return glyph;
                }
            }
        } finally {
            // release the iterator if it holds resources
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return getFallbackGlyph();
    }

    private Glyph getFallbackGlyph() {
        Glyph result;
        if ((result = defaultGlyph) != null) {
            return result;
        } else if ((result = getGlyph(' ')) != null) {
            return result;
        }

        throw new InvalidOperationException("Cannot find a glyph for this character code.");
    }
}
