/*
 * Draws a shape spec's label one character at a time, placing each character at its glyph position
 * under the spec's transform with the y axis flipped. The font comes from the cache by the spec
 * font's name, size and style. The context bounds are set to the union of the measured character
 * boxes before the state is restored.
 */
package com.belvovio.metadata.internal.c.a.i.internal.cmxrender;

import com.belvovio.metadata.internal.core.graphics.imaging.Font;
import com.belvovio.metadata.internal.streams2.PointF;
import com.belvovio.metadata.internal.core.graphics.imaging.RectangleF;
import com.belvovio.metadata.internal.core.graphics.imaging.SizeF;
import com.belvovio.metadata.internal.core.graphics.imaging.TextDrawer;
import com.belvovio.metadata.internal.core.graphics.imaging.extensions.RectangleExtensions;
import com.belvovio.metadata.internal.streams2.fileformats.cmx.objectmodel.specs.ShapeSpec;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.converters.TransformHelper;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.fonts.FontCache;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.helpers.CharUtils;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.helpers.StringHelper;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.paint.Matrix;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.rendering.DrawContext;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.rendering.RendererBase;

public class TextRenderer extends RendererBase<ShapeSpec>
{
    @Override
    public void draw(DrawContext context)
    {
        String text = this.spec.getLabel();

        // A null label draws nothing and leaves the transform and bounds untouched.
        if (text == null)
        {
            return;
        }

        Matrix matrix = TransformHelper.toAffine(this.spec.getLineSpec());

        // Flipping y here is matched by negating each glyph's y below, so a glyph at y 20 is drawn
        // at -20 in the flipped space.
        matrix.scale(1f, -1f, 0);
        context.setTransform(matrix);

        // Set font.
        Font font = this.spec.getFillSpec();
        context.setFont(FontCache.getInstance().getFont(font.getName(), font.getSize(), font.getStyle()));

        RectangleF strBounds = RectangleF.empty();

        // Draw glyphs one character at a time, skipping whitespace and control characters.
        PointF point;
        int text_len = text.length();
        PointF[] glyphs = this.spec.getGlyphs();
        // Characters past the last glyph are dropped, so an 8-character label with 5 glyphs draws
        // at most its first 5.
        int glyph_count = Math.min(text_len, glyphs.length);
        for (int newIdx = 0; newIdx < glyph_count; newIdx++)
        {
            char ch = text.charAt(newIdx);
            if (CharUtils.isWhitespace(ch) || CharUtils.isControl(ch))
            {
                continue;
            }

            String newPart = StringHelper.substring(text, newIdx, 1);

            point = glyphs[newIdx].copy();
            point.setY(-point.getY());
            context.drawString(newPart, point);

            // Each character is measured with the spec's own font, not the cached font set on the
            // context.
            SizeF length = TextDrawer.measureString(font, newPart);

            if (strBounds.isEmpty())
            {
                strBounds = new RectangleF(point, length);
            }
            else
            {
                RectangleExtensions.union(strBounds, new RectangleF(point, length)).copyTo(strBounds);
            }
        }

        // If every character was skipped, the bounds stay empty.
        context.setBounds(strBounds);

        context.restoreState();
    }
}
