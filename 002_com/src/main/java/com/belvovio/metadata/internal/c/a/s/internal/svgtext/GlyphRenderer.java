/*
 * Draws one character of an SVG text run from its glyph outline. The outline is turned into a
 * path, scaled by the font and unit scale, flipped vertically, rotated by the character angle and
 * placed at the given position. The finished path is either painted through the marker-drawing
 * helper, or added to a clip path when one was supplied at construction. drawCharacter returns the
 * character's width so the layout code can advance to the next character.
 */
package com.belvovio.metadata.internal.c.a.s.internal.svgtext;

import com.belvovio.metadata.internal.c.a.s.internal.types.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.dom.SvgElement;
import com.belvovio.metadata.internal.c.a.s.internal.units.UnitParser;
import com.belvovio.metadata.internal.c.a.s.internal.paths.GraphicsPath;
import com.belvovio.metadata.internal.c.a.s.internal.paths.Matrix;
import com.belvovio.metadata.internal.c.a.s.internal.glyphs.GlyphSource;
import com.belvovio.metadata.internal.c.a.s.internal.textnodes.TextNode;
import com.belvovio.metadata.internal.c.a.s.internal.textlayout.RunInfo;
import com.belvovio.metadata.internal.c.a.s.internal.textlayout.TextMeasurerBase;
import com.belvovio.metadata.internal.c.a.s.internal.textlayout.TextSpec;
import com.belvovio.metadata.internal.c.a.s.internal.painting.SvgPaintHelper;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.PathData;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.SizeF;
import com.belvovio.metadata.internal.rendering.paths.PathBuilder;
import com.belvovio.metadata.internal.c.a.s.internal.rendering.RenderContext;

public class GlyphRenderer extends TextMeasurerBase {
    private final UnitParser units;
    private final RenderContext context;
    private final PathData clipPath;

    public GlyphRenderer(RenderContext renderContext, RunInfo runInfo, TextSpec span, PathData clipPath) {
        super(runInfo, span);
        this.units = renderContext.getUnitParser();
        this.context = renderContext;
        this.clipPath = clipPath;
    }

    @Override
    public float drawCharacter(SvgElement text, char character, float x, float y, float angle, SizeF pageScale) {
        GlyphSource glyph = getGlyph(character);
        drawGlyphPath(
            text,
            glyph,
            x,
            y,
            angle,
            fontScale(),
            pageScale.cloneSize());

        return getCharWidth(character);
    }

    private void drawGlyphPath(SvgElement text, GlyphSource glyph, float x, float y, float angle, float fontScale, SizeF pageScale) {
        // The font scale is multiplied by the unit parser's scale factor; for instance 0.02 times
        // 1.5 gives 0.03 per outline unit.
        float scale = fontScale * UnitParser.getUnitScale();
        Matrix matrix = new Matrix();

        matrix.scale(scale, -scale, 1); // флип y
        // The matrix calls are made in the order scale, rotate, translate, each with order
        // argument 1. Reordering them changes where and how the glyph lands.
        matrix.rotate(angle, 1);
        matrix.translate(x, y, 1);

        GraphicsPath path = PathBuilder.buildPath(glyph.getOutline(units, pageScale.cloneSize()));
        path.transform(matrix);

        if (clipPath == null) {
            // When the text element sits inside a TextNode, the parent element is passed to the
            // painter instead of the text element itself.
            SvgElement parent = text.parent;
            if (TypeConverter.isInstanceOf(parent, TextNode.class)) {
                SvgPaintHelper.drawMarkers(context, path, parent, pageScale.cloneSize());
            } else {
                SvgPaintHelper.drawMarkers(context, path, text, pageScale.cloneSize());
            }
        } else {
            // With a clip path, the glyph path is added to that path instead of being passed to
            // drawMarkers.
            SvgPaintHelper.appendPath(clipPath, path, context, text, pageScale.cloneSize());
        }
    }
}
