/*
 * Turns a run of glyph indices into one Drawing of glyph paths in a TrueType font. buildTextShape
 * parses the font's source bytes and translates the drawing to location. layoutGlyphs places
 * glyphs along a baseline, moving right by the previous glyph's scaled advance plus kerning, and
 * renders each outline through GlyphPathBuilder into its own path.
 */
package com.belvovio.metadata.internal.c.a.i.internal.glyphs;

import com.belvovio.metadata.internal.vendor.core.imaging.internal.drawing.Brush;
import com.belvovio.metadata.internal.vendor.core.imaging.internal.drawing.Brush2;
import com.belvovio.metadata.internal.vendor.core.imaging.internal.drawing.Font;
import com.belvovio.metadata.internal.vendor.core.imaging.internal.drawing.Matrix;
import com.belvovio.metadata.internal.c.a.i.internal.font.FontDescriptor;
import com.belvovio.metadata.internal.c.a.i.internal.font.FontFace;
import com.belvovio.metadata.internal.c.a.i.internal.font.FontFormat;
import com.belvovio.metadata.internal.c.a.i.internal.font.FontLoader2;
import com.belvovio.metadata.internal.c.a.i.internal.font.GlyphId;
import com.belvovio.metadata.internal.c.a.i.internal.font.GlyphInfo;
import com.belvovio.metadata.internal.c.a.i.internal.font.GlyphPainter;
import com.belvovio.metadata.internal.c.a.i.internal.font.IndexGlyphId;
import com.belvovio.metadata.internal.c.a.i.internal.font.Matrix2D;
import com.belvovio.metadata.internal.c.a.i.internal.font.PathShapeAdapter;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF2;
import com.belvovio.metadata.internal.vendor.core.imaging.internal.logging.Log;
import com.belvovio.metadata.internal.c.a.i.internal.paths.Drawing;
import com.belvovio.metadata.internal.c.a.i.internal.paths.GraphicsPath;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;

import java.util.Arrays;

public final class TextGlyphs {

    /**
     * Any RuntimeException while loading or laying out is logged with the font name and message,
     * and the drawing is still returned.
     */
    public static Drawing buildTextShape(int[] glyphs, Font f, float emSize, Brush2 b, Brush nb, PointF2 location) {
        Drawing textShape = new Drawing();
        textShape.setTransform(new Matrix(1.0F, 0.0F, 0.0F, 1.0F, location.getX(), location.getY()));

        try {
            GraphicsPath[] gs = buildGlyphs(glyphs, FontLoader2.load(FontDescriptor.parse(f.getSource().getData(), FontFormat.TTF)), emSize, b, nb);
            for (GraphicsPath g : gs) {
                textShape.addPath(g);
            }
        } catch (RuntimeException e2) {
            Log.error(StringHelper.concat(new String[]{f.getName(), "\n", e2.getMessage()}));
        }

        return textShape;
    }

    private static GraphicsPath[] buildGlyphs(int[] glyphs, FontFace fontFace, double emSize, Brush2 brush2, Brush brush) {
        GlyphId[] glyphIds = new GlyphId[glyphs.length];
        for (int index = 0; index < glyphIds.length; index++) {
            // The mask reads the int as unsigned 32-bit, so -1 becomes index 4294967295.
            glyphIds[index] = new IndexGlyphId(glyphs[index] & 4294967295L);
        }
        return layoutGlyphs(glyphIds, fontFace, emSize, brush2, brush);
    }

    private static GraphicsPath[] layoutGlyphs(GlyphId[] glyphIds, FontFace fontFace, double emSize, Brush2 brush2, Brush brush) {
        GraphicsPath[] paths = new GraphicsPath[glyphIds.length];
        GlyphId prevGlyphId = null;
        double x = 0.0;
        double y = 0.0;
        int index = 0;
        for (GlyphId gId : glyphIds) {
            if (gId != null) {
                GlyphInfo gInfo = fontFace.getGlyphs().find(gId);
                if (gInfo == null) {
                    // a glyph missing from the font does not become the previous glyph
                    continue;
                }
                GraphicsPath path = new GraphicsPath();
                path.setBrush(brush);
                // The nb argument becomes the fill brush and b the pen.
                path.setPen(brush2);

                GlyphPainter gr = new PathShapeAdapter(new GlyphPathBuilder(path));
                double advance = 0.0;
                // The first glyph, and one after a null id, gets no advance or kerning.
                if (prevGlyphId != null) {
                    // Kerning is scaled by emSize alone, while the advance also divides by
                    // unitsPerEm: advance 1000 with 2048 units per em at emSize 12 moves x by
                    // about 5.86.
                    double distance = fontFace.getMetrics().getKerning(prevGlyphId, gId) * emSize;
                    advance = scaledAdvance(fontFace.getMetrics().getAdvanceWidth(prevGlyphId), gInfo.getUnitsPerEm(), emSize);
                    advance += distance;
                }
                x += advance;
                // The negative y scale mirrors outlines vertically; the translation puts the glyph
                // at the pen, and y stays 0 throughout.
                gr.render(fontFace, gId, new Matrix2D(new double[]{emSize, 0.0, 0.0, -emSize, x, y}));
                paths[index++] = path;
            }

            // A null id clears the previous glyph, so no advance carries across it.
            prevGlyphId = gId;
        }

        // Trims the slots left unused by null or missing glyphs.
        if (index < paths.length) {
            paths = Arrays.copyOf(paths, index);
        }
        return paths;
    }

    /**
     * Converts font units to output units by dividing by units per em and multiplying by emSize.
     */
    private static double scaledAdvance(double advance, int unitsPerEm, double emSize) {
        return advance / ((double) unitsPerEm) * emSize;
    }
}
