/*
 * Builds a vector path tree from a text run by replacing each non-space character with a copy of
 * its glyph outline. A first pass registers every character with a GlyphMapper so that
 * buildGlyphMap can cover the whole text. A second pass then fetches each glyph's path, scales it,
 * places it at a running x offset and gives it the run's fill and stroke colors. The returned
 * parent node carries the run's transform, and each letter is a child of it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pcl.util;

import com.belvovio.metadata.internal.c.a.pd.internal.fonttable2.FontDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.fonttable2.GlyphEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.fonttable2.GlyphMapper;
import com.belvovio.metadata.internal.foundation.drawing.Matrix2;
import com.belvovio.metadata.internal.foundation.rendering.GlyphRun;
import com.belvovio.metadata.internal.foundation.rendering.PathNode;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.UnitConverter;

import java.util.Map;

public class ApsTextToApsPathUtil {

    public static PathNode convert(GlyphRun glyphRun) {
        FontDescriptor fontDescriptor = glyphRun.getFont().getFontDescriptor();
        GlyphMapper glyphMapper = new GlyphMapper(fontDescriptor, false);
        for (char ch : glyphRun.getText().toCharArray()) {
            glyphMapper.addChar(ch);
        }
        // The font size is divided by 20480 to give the factor that scales glyph outlines into the
        // run's space; both axes use the same factor.
        float fontScale = glyphRun.getFont().getSize() / 20480;
        Map<Integer, GlyphEntry> glyphMap = glyphMapper.buildGlyphMap();
        PathNode run = new PathNode();
        run.setTransform(glyphRun.getTransform());
        // Only letterX advances, so every glyph sits on one baseline at letterY 0.
        float letterX = 0, letterY = 0;
        for (char ch : glyphRun.getText().toCharArray()) {
            if (ch != ' ') {
                // addChar is called again here only to look up the index already assigned in the
                // first pass, which is the key into glyphMap.
                int charIndex = glyphMapper.addChar(ch);
                GlyphEntry glyphEntry = glyphMap.get(charIndex);
                PathNode letterPathNode = glyphEntry.getPath().copy();
                letterPathNode.setMatrix(new Matrix2());
                letterPathNode.getMatrix().scale(fontScale, fontScale, 0);
                letterPathNode.getMatrix().translate(letterX, letterY, 0);
                letterPathNode.setFillColor(glyphRun.getFillColor());
                letterPathNode.setStrokeColor(glyphRun.getStrokeColor());
                run.addChild(letterPathNode);
            }
            // Spaces still reach this line, so they advance the pen without adding a child. The
            // advance width is rescaled from font units to a 1024-unit em and then rounded by
            // UnitConverter before it is added to letterX.
            double advanceWidth = fontDescriptor.getMetrics().getGlyph(ch).getAdvanceWidth() * 1024 / fontDescriptor.getUnitsPerEm();
            letterX += UnitConverter.twentiethsRounded(advanceWidth);
        }
        return run;
    }
}
