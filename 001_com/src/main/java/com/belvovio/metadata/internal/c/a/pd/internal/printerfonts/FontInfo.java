/*
 * Loads a font and derives its line height, ascent and descent in units of the requested size,
 * caching one instance per family, size and style. get builds a cache key and checks that the
 * cached entry matches the exact request. If it does not, get constructs a new FontInfo while
 * holding the cache lock. The boolean overloads fold bold and italic into a style bitmask, and
 * createDrawingFont skips the cache and delegates to the default SystemFontProvider.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.printerfonts;

import com.belvovio.metadata.internal.c.a.pd.internal.fonttable2.SystemFontProvider;
import com.belvovio.metadata.internal.foundation.drawing.ApsFont;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Hashtable;

public class FontInfo {

    private final Font font;
    private final float lineHeight;
    private final float ascent;
    private final float descent;
    private final String keyFamily;
    private final float keySize;
    private final int keyStyle;
    /**
     * Keyed by a hash of family, size and style rather than by the full triple, so a stored entry
     * may belong to a different request.
     */
    private final static Hashtable<Integer, FontInfo> cache =
            new Hashtable<Integer, FontInfo>();

    /**
     * The font field must be assigned first because getFont below reads it; the tiny image exists
     * only to supply a FontRenderContext.
     */
    private FontInfo(String familyName, float fontSize, int style) {
        font = FontLoader.load(familyName, fontSize, style);
        keyFamily = familyName;
        keySize = fontSize;
        keyStyle = style;
        Font javaFont = getFont();
        BufferedImage image = new BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        Rectangle2D bounds = javaFont.getMaxCharBounds(g.getFontRenderContext());
        // metrics are normalised by the ratio of the max glyph height to the requested size
        float scale = (float) bounds.getHeight() / fontSize;
        FontMetrics fontMetrics = g.getFontMetrics(javaFont);
        // Example: size 10 with a max-glyph height of 12.5 gives scale 1.25, so a metric height of
        // 14 becomes a line height of 11.2.
        lineHeight = fontMetrics.getHeight() / scale;
        ascent = fontMetrics.getAscent() / scale;
        descent = fontMetrics.getDescent() / scale;
    }

    /**
     * Reports the loaded font's name, which may differ from the family name stored for cache
     * matching.
     */
    public String getFamilyName() {
        return font.getName();
    }

    public float getSize() {
        return font.getSize2D();
    }

    public int getStyle() {
        return font.getStyle();
    }

    public boolean isBold() {
        return font.isBold();
    }

    public boolean isItalic() {
        return font.isItalic();
    }

    public float getLineHeight() {
        return lineHeight;
    }

    public float getAscent() {
        return ascent;
    }

    public float getDescent() {
        return descent;
    }

    public Font getFont() {
        return font;
    }

    public static FontInfo get(String familyName, float fontSize, int style) {
        Integer key = cacheKey(familyName, fontSize, style);
        FontInfo info;
        synchronized (cache) {
            info = cache.get(key);
            // A hash collision replaces the stored entry, so two requests that share a key keep
            // evicting each other.
            if (info == null || !info.matches(familyName, fontSize, style)) {
                info = new FontInfo(familyName, fontSize, style);
                cache.put(key, info);
            }
        }
        return info;
    }

    public static ApsFont createDrawingFont(String familyName, float fontSize, int style) {
        return SystemFontProvider.getDefault().createFont(familyName, fontSize, style);
    }

    public static FontInfo get(String familyName, float fontSize, boolean bold, boolean italic) {
        // style bits: 1 = bold, 2 = italic
        int style = 0;
        if (bold) {
            style |= 1;
        }
        if (italic) {
            style |= 2;
        }

        // Example: bold and italic together give style 3.
        return get(familyName, fontSize, style);
    }

    public static ApsFont createDrawingFont(String familyName, float fontSize, boolean bold, boolean italic) {
        // style bits: 1 = bold, 2 = italic
        int style = 0;
        if (bold) {
            style |= 1;
        }
        if (italic) {
            style |= 2;
        }

        return createDrawingFont(familyName, fontSize, style);
    }

    /**
     * The XOR of the three hashes lets distinct triples share a key; matches tells them apart.
     */
    private static Integer cacheKey(String familyName, float fontSize, int style) {
        return familyName.hashCode() ^ Float.valueOf(fontSize).hashCode() ^ style;
    }

    /**
     * Compares sizes by bit pattern, so 0.0f and -0.0f differ while two NaN sizes match.
     */
    private boolean matches(String familyName, float fontSize, int style) {
        return keyFamily.equals(familyName)
                && Float.floatToIntBits(keySize) == Float.floatToIntBits(fontSize)
                && keyStyle == style;
    }

}
