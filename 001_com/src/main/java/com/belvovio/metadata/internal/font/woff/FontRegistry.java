/*
 * Eagerly created process-wide singleton that holds default font, glyph and encoding providers.
 * They are fixed at construction and have no setters, so every caller gets the same three
 * instances.
 */
package com.belvovio.metadata.internal.font.woff;

class FontRegistry {
    private static FontRegistry instance = new FontRegistry();

    public static FontRegistry getInstance() {
        return instance;
    }

    private FontProvider fontProvider;
    private GlyphProvider glyphProvider;
    private EncodingProvider encodingProvider;

    private FontRegistry() {
        this.fontProvider = new DefaultFontProvider();
        this.glyphProvider = new DefaultGlyphProvider();
        this.encodingProvider = new DefaultEncodingProvider();
    }

    public FontProvider getFontProvider() {
        return this.fontProvider;
    }

    public GlyphProvider getGlyphProvider() {
        return this.glyphProvider;
    }

    public EncodingProvider getEncodingProvider() {
        return this.encodingProvider;
    }
}
