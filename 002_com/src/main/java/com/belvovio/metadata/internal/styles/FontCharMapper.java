/*
 * Decides whether one font can display a character and, when it cannot, names a fallback font. The
 * constructor asks the loader for the named font and fills a table of answers for every code point
 * below 65536, so later isSupported calls are array reads. Higher code points are checked again on
 * each call.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.FontFace;
import com.belvovio.metadata.internal.arabic.internal.FontLoader;

final class FontCharMapper
{
    private boolean isSymbolFont;
    private boolean[] supportCache;
    private FontFace font;
    
    FontCharMapper(final FontLoader fontLoader, final String fontName) {
        this.font = fontLoader.findFont(fontName, 0);
        this.isSymbolFont = "Symbol".equals(fontName);
        this.supportCache = new boolean[65536];
        for (int i = 0; i < 65536; ++i) {
            this.supportCache[i] = this.computeSupported(i);
        }
    }
    
    /**
     * Expects a non-negative code point, since lower values index the table directly; values of
     * 65536 and up bypass it.
     */
    final boolean isSupported(final int codePoint) {
        if (codePoint < this.supportCache.length) {
            return this.supportCache[codePoint];
        }
        return this.computeSupported(codePoint);
    }
    
    final String resolveFontName(final int codePoint, final FontLoader fontLoader) {
        // Pairs with computeSupported, which reports the no-break space 160 as unsupported in the
        // Symbol font. Returns null when the loader finds no fallback.
        if (this.isSymbolFont && codePoint == 160) {
            return "Times New Roman";
        }
        final FontFace fallback;
        if ((fallback = fontLoader.findFallbackFont(this.font, codePoint, false)) != null) {
            return fallback.getFamilyName();
        }
        return null;
    }
    
    private static boolean isControlChar(final int codePoint) {
        return (codePoint >= 0 && codePoint <= 31) || (codePoint >= 128 && codePoint <= 159);
    }
    
    /**
     * Control characters count as supported, as does every character when no font was found.
     * Otherwise the font needs a glyph, either directly or through the symbol offset.
     */
    private boolean computeSupported(int codePoint) {
        if (this.isSymbolFont && codePoint == 160) {
            return false;
        }
        // En and em spaces are checked as a plain space.
        codePoint = ((codePoint == 8194 || codePoint == 8195) ? 32 : codePoint);
        if (!isControlChar(codePoint)) {
            if (this.font != null) {
                if (!this.font.getCharacterMap().hasGlyph(codePoint, false)) {
                    if (!this.isInPrivateUseArea(codePoint)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }
    
    /**
     * In a symbol-encoded font, codes 32 to 255 may be stored 61440 higher, so 65 is looked up as
     * 61505.
     */
    private boolean isInPrivateUseArea(final int codePoint) {
        return this.font.isSymbolEncoded() && codePoint >= 32 && codePoint <= 255 && this.font.getCharacterMap().hasGlyph(codePoint + 61440, false);
    }
}
