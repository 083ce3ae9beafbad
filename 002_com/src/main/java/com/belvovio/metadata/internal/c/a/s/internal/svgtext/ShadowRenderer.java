/*
 * Draws one character of a fallback run using a font family rather than a glyph outline. The
 * family is resolved from the run's FontInfo on every call. The character is then added to a new
 * path at the given position and rotated about that position when the angle is nonzero. Finally
 * the path is either painted or appended to the clip path given at construction. The returned
 * character width lets the layout advance to the next character.
 */
package com.belvovio.metadata.internal.c.a.s.internal.svgtext;

import com.belvovio.metadata.internal.c.a.s.internal.types.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.dom.SvgElement;
import com.belvovio.metadata.internal.c.a.s.internal.fonts.FontInfo;
import com.belvovio.metadata.internal.c.a.s.internal.paths.GraphicsPath;
import com.belvovio.metadata.internal.c.a.s.internal.paths.Matrix;
import com.belvovio.metadata.internal.c.a.s.internal.textnodes.TextNode;
import com.belvovio.metadata.internal.c.a.s.internal.fontresolve.FontResolver;
import com.belvovio.metadata.internal.c.a.s.internal.textlayout.FallbackRunBase;
import com.belvovio.metadata.internal.c.a.s.internal.textlayout.TextSpec;
import com.belvovio.metadata.internal.c.a.s.internal.painting.SvgPaintHelper;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.Brush3;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.FontFamily;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.PathData;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.PointF;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.SizeF;
import com.belvovio.metadata.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.CharHelper;
import com.belvovio.metadata.internal.c.a.s.internal.rendering.RenderContext;

public class ShadowRenderer extends FallbackRunBase {
    private final FontResolver fontResolver;
    private final RenderContext context;
    private final PathData clipPath;

    public ShadowRenderer(RenderContext renderContext, FontInfo fontInfo, FontResolver fontResolver, TextSpec span, PathData clipPath) {
        super(fontInfo, span);

        this.context = renderContext;
        this.clipPath = clipPath;
        this.fontResolver = fontResolver;
    }

    @Override
    public float drawCharacter(SvgElement text, char character, float x, float y, float angle, SizeF pageScale) {
        // получаем семейство фонтов
        FontFamily fontFamily = fontResolver.resolveFamily(getFontInfo());

        // Subtracting the ascent treats y as the baseline and moves the path origin up from it.
        // With y of 100 and an ascent of 12, the string is placed at 88.
        PointF offset = new PointF(x, y - getFontInfo().getAscent());
        GraphicsPath path = new GraphicsPath();
        path.addString(CharHelper.charToString(character), fontFamily, getFontInfo().getStyle(), getFontInfo().getSize(), offset.clonePoint(), Brush3.getDefault());

        // применяем преобразование
        if (MathHelper.abs(angle) > 0) {
            Matrix matrix = new Matrix();
            matrix.rotateAt(angle, new PointF(x, y));
            path.transform(matrix);
        }

        if (clipPath == null) {
            SvgElement parent = text.parent;
            // Same rule as for glyphs: a TextNode parent is handed to the painter in place of the
            // text element.
            if (TypeConverter.isInstanceOf(parent, TextNode.class)) {
                SvgPaintHelper.drawMarkers(context, path, parent, pageScale.cloneSize());
            } else {
                SvgPaintHelper.drawMarkers(context, path, text, pageScale.cloneSize());
            }
        } else {
            SvgPaintHelper.appendPath(clipPath, path, context, text, pageScale.cloneSize());
        }

        return getCharWidth(character);
    }
}
