/*
 * Precomputes a running total of per-character advances for a whole text, so that the width of any
 * index range, and the point where a run overflows a width, come from array lookups. Each
 * character's advance is taken from the fallback font's glyph table first, then the primary
 * font's, then a default glyph advance. Both fonts are reduced to size, units-per-em, glyph table
 * and default advance at construction, before the totals are built.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.measuring;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.PortableFont;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fontfallback.FontHelper2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.glyphs.Glyph;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.glyphs.GlyphTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.glyphs.OpenTypeFont;

/**
 * Measures glyph advances of a text and finds the index where a width limit is exceeded.
 */
public class GlyphRunMetrics implements MeasureSource {
    private final String text;
    private final FontMetricsEntry primaryFont;
    /**
     * Null when no fallback font was given.
     */
    private final FontMetricsEntry fallbackFont;
    /**
     * advances[i] is the total advance of the first i characters, so advances[0] is 0 and the
     * array holds length + 1 entries.
     */
    private final float[] advances;

    /**
     * @param text         full input text
     * @param primaryFont  required primary font
     * @param fallbackFont optional fallback font
     */
    public GlyphRunMetrics(String text, PortableFont primaryFont, PortableFont fallbackFont) {
        this.text = text;
        // Both font entries are assigned before the loop because charAdvance reads them.
        this.primaryFont = new FontMetricsEntry(primaryFont);
        this.fallbackFont = fallbackFont != null ? new FontMetricsEntry(fallbackFont) : null;

        int length = text.length();
        advances = new float[length + 1];
        float accumulated = 0;
        for (int i = 0; i < length; i++) {
            // Example: characters "abc" with advances 5, 6 and 7 fill the array as [0, 5, 11, 18].
            accumulated += charAdvance(text.charAt(i));
            advances[i + 1] = accumulated;
        }
    }

    @Override
    public float measureRange(int startIndex, int endIndex) {
        // Range width is a difference of totals: with [0, 5, 11, 18], measureRange(1, 3) is 13.
        // Indices must lie within 0..length, and a start after the end gives a negative width.
        return advances[endIndex] - advances[startIndex];
    }

    @Override
    public int findBreakIndex(int startIndex, float maxWidth) {
        int length = text.length();
        for (int i = startIndex; i < length; i++) {
            // Returns the first index whose character pushes the width past maxWidth, so that
            // character begins the next run. With [0, 5, 11, 18] and maxWidth 10 from 0, index 1
            // is returned. If nothing overflows, or startIndex is at or past the end, the text
            // length is returned.
            if (advances[i + 1] - advances[startIndex] > maxWidth)
                return i;
        }
        return length;
    }

    /**
     * Advance of a single character: tabs and ignorable characters take no space,
     * the fallback font is tried before the primary font, and the default glyph
     * advance is used when neither font has the character.
     */
    private float charAdvance(char ch) {
        // Tabs and characters Java treats as identifier-ignorable add no width.
        if (ch == '\t' || Character.isIdentifierIgnorable(ch))
            return 0;

        if (fallbackFont != null && fallbackFont.glyphTable != null) {
            Glyph glyph = fallbackFont.glyphTable.getGlyph(ch);
            if (glyph != null)
                return scaledAdvance(fallbackFont.fontSize, fallbackFont.ascent, glyph);
        }
        if (primaryFont.glyphTable != null) {
            Glyph glyph = primaryFont.glyphTable.getGlyph(ch);
            if (glyph != null)
                return scaledAdvance(primaryFont.fontSize, primaryFont.ascent, glyph);
        }
        // When neither table has the glyph, the fallback font's default advance is used whenever a
        // fallback font exists.
        return fallbackFont != null ? fallbackFont.defaultAdvance : primaryFont.defaultAdvance;
    }

    private float scaledAdvance(float fontSize, float ascent, Glyph glyph) {
        return FontHelper2.scaleValue(fontSize, ascent, glyph.getAdvanceWidth());
    }

    /**
     * Non-static inner class so its constructor can call the outer scaledAdvance.
     */
    private class FontMetricsEntry {
        private final float fontSize;
        private final float ascent;
        private final GlyphTable glyphTable;
        private final float defaultAdvance;

        public FontMetricsEntry(PortableFont font) {
            fontSize = font.getFont().getSize2D();
            OpenTypeFont openTypeFont = font.getFamily().getFace(font.getStyleFlags());
            // The field named ascent holds the face's units per em, which scaledAdvance pairs with
            // the font size.
            ascent = openTypeFont.getUnitsPerEm();
            glyphTable = openTypeFont.getCharMap();
            // The default glyph advance is scaled once here and reused for every character missing
            // from both tables.
            defaultAdvance = scaledAdvance(fontSize, ascent, glyphTable.getDefaultGlyphValue());
        }
    }
}
