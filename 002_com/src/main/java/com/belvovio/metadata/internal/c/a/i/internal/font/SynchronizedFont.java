/*
 * Presents a base TrueTypeFont through a glyph subset. Names and the character map come from the
 * base font, and glyph lookups succeed only for glyphs in the subset. A glyph cache is cleared or
 * trimmed in response to cache-clear and glyph-change events.
 */
package com.belvovio.metadata.internal.c.a.i.internal.font;

import com.belvovio.metadata.internal.lib.ported.core.internal.Exceptions.NotSupportedException;

class SynchronizedFont extends TrueTypeFont implements GlyphProvider, CacheClearListener, GlyphChangeListener {
    private TrueTypeFont baseFont;
    private GlyphSubset glyphSubset;
    private GlyphCache glyphCache;
    private final Object syncLock = new Object();
    private boolean initialized;

    @Override
    public String getDisplayName() {
        return this.baseFont.getDisplayName();
    }

    @Override
    public String getFamilyName() {
        return this.baseFont.getFamilyName();
    }

    @Override
    public CharacterMap getCharacterMap() {
        return this.baseFont.getCharacterMap();
    }

    public GlyphSubset getGlyphSubset() {
        return this.glyphSubset;
    }

    public FontLoader2 getBaseFont() {
        return this.getReadyFont();
    }

    @Override
    public GlyphInfo getGlyph(GlyphId glyphId) {
        // A glyph outside the subset yields null and never reaches the base lookup.
        return this.getGlyphSubset().contains(glyphId) ? super.getGlyph(glyphId) : null;
    }

    /**
     * Before initialization, the flag is rechecked under syncLock and NotSupportedException is
     * thrown.
     */
    private FontLoader2 getReadyFont() {
        if (!this.initialized) {
            synchronized(this.syncLock) {
                if (!this.initialized) {
                    throw new NotSupportedException();
                }
            }
        }

        return this.baseFont;
    }

    @Override
    public void onCacheCleared(Object sender) {
        // The cache is cleared while locked, and unlock runs in finally even if clear throws.
        try {
            this.glyphCache.lock();
            this.glyphCache.clear();
        } finally {
            this.glyphCache.unlock();
        }

    }

    @Override
    public void onGlyphChanged(Object sender, GlyphChangedEventArgs args) {
        try {
            this.glyphCache.lock();
            // Removes the cache entry at the changed glyph's index, narrowed to int.
            this.glyphCache.removeAt((int)getGlyphIndex(args.glyphId));
        } finally {
            this.glyphCache.unlock();
        }

    }
}
