/*
 * Looks up glyph outlines for characters in a font and turns their metrics into a character size
 * at a given font size. getGlyph maps a char to a glyph code through the char-map reader and falls
 * back to glyph 0. measureChar scales that glyph's metrics by fontSize over the font's units per
 * em.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.SizeF;
import com.belvovio.metadata.internal.tablestyles.internal.fonts.CharMapReader;
import com.belvovio.metadata.internal.tablestyles.internal.fonts.GlyphContour;
import com.belvovio.metadata.internal.tablestyles.internal.fonts.TextMetrics;

class GlyphMeasurer {
    /**
     * Replaced from the reader on every getGlyph call, so it reflects the reader's current glyph
     * table.
     */
    Dictionary2<Integer, GlyphContour> glyphsByCode;
    private CharMapReader charMapReader;

    private TextMetrics font;
    public GlyphMeasurer(TextMetrics font) {
        this.font = font;
        charMapReader = new CharMapReader(font, false);
    }

    public final void setFontName(String value) {
        charMapReader.setFontName(value);
    }

    public final GlyphContour getGlyph(char c) {
        int code = charMapReader.getGlyphIndex(c);
        glyphsByCode = charMapReader.getGlyphs();

        // The single-element array serves as the out slot for tryGetValue.
        GlyphContour[] x = {null};
        boolean b = !glyphsByCode.tryGetValue(code, x);
        GlyphContour glyph = x[0];
        // unknown codes fall back to glyph 0
        if (b) {
            glyph = glyphsByCode.get_Item(0);
        }

        return glyph;
    }

    public final SizeF measureChar(char c, float fontSize) {
        GlyphContour glyph = getGlyph(c);
        // Width adds the left bearing to the advance, and height adds the top bearing and then a
        // tenth of fontSize. With advance 1000, bearing 50, 2048 units per em and size 12, the
        // width is 1050*12/2048, about 6.15.
        return new SizeF(((glyph.getAdvanceWidth() + glyph.getLeftBearing()) * fontSize / font.getUnitsPerEm()),
                ((glyph.getAdvanceHeight() + glyph.getTopBearing()) * fontSize / font.getUnitsPerEm() + fontSize / 10));
    }
}
