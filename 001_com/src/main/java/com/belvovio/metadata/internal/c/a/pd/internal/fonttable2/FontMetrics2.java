/*
 * Measures the outline height of 'X' and of 'x' in a font by building a glyph mapper for the
 * descriptor, finding the glyph the letter maps to and taking the spread of its points' y values.
 * A non-zero value already cached on the descriptor is returned without measuring.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fonttable2;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IEnumerator2;

import java.util.Map;

public class FontMetrics2 {
    public static int getCapSpacing(FontDescriptor descriptor) {
        int cached = descriptor.getCapSpacingCache();
        if (cached != 0)
            return cached;
        // A non-lenient mapper, so the letter is numbered through getGlyphIndex rather than a
        // preloaded cmap.
        GlyphMapper glyphMapper = new GlyphMapper(descriptor, false);
        int glyphIndex = glyphMapper.getGlyphIndex('X');
        Map<Integer, GlyphEntry> glyphs = glyphMapper.getGlyphs();
        GlyphEntry glyph = glyphs.get(glyphIndex);
        if (glyph == null)
            return 0;
        IEnumerator2 iterator = glyph.getPoints().iterator();
        if (!iterator.hasNext())
            return 0;
        int min = ((GlyphPoint) iterator.next()).getY();
        int max = min;
        while (iterator.hasNext()) {
            int y = ((GlyphPoint) iterator.next()).getY();
            if (y > max)
                max = y;
            if (y < min)
                min = y;
        }
        // Integer division of max minus min y; e.g. points from -10 to 705 give 715 / 10 = 71. A
        // missing glyph or one with no points gives 0.
        return (max - min) / 10;
    }

    /**
     * Same steps as getCapSpacing, for lowercase 'x' and its own cache field.
     */
    public static int getXSpacing(FontDescriptor descriptor) {
        int cached = descriptor.getXSpacingCache();
        if (cached != 0)
            return cached;
        GlyphMapper glyphMapper = new GlyphMapper(descriptor, false);
        int glyphIndex = glyphMapper.getGlyphIndex('x');
        Map<Integer, GlyphEntry> glyphs = glyphMapper.getGlyphs();
        GlyphEntry glyph = glyphs.get(glyphIndex);
        if (glyph == null)
            return 0;
        IEnumerator2 iterator = glyph.getPoints().iterator();
        if (!iterator.hasNext())
            return 0;
        int min = ((GlyphPoint) iterator.next()).getY();
        int max = min;
        while (iterator.hasNext()) {
            int y = ((GlyphPoint) iterator.next()).getY();
            if (y > max)
                max = y;
            if (y < min)
                min = y;
        }
        return (max - min) / 10;
    }
}
