/*
 * Draws one text run. It resolves the current font and its metrics, formats the record's
 * characters with the context's text format, and lays out a bounding rectangle at the record's
 * point. It then draws the text through DrawingHelper with a matrix from
 * DrawingHelper.resolveMatrix. In render mode 2 the bounds are first filled from the secondary
 * target, and with positive context spacing the characters are drawn one at a time. Canvas state
 * saved before layout is restored at the end.
 */
package com.belvovio.metadata.internal.c.a.s.internal.render;

import com.belvovio.metadata.internal.color.internal.bitwise.RenderContext;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Brush3;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Canvas;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Font2;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Graphics;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.drawing.brush.CanvasState;
import com.belvovio.metadata.internal.drawing.brush.Matrix;
import com.belvovio.metadata.internal.core.api.shared.internal.fonts.FontProvider;
import com.belvovio.metadata.internal.core.api.shared.internal.fonts.TextMetrics;
import com.belvovio.metadata.internal.core.api.shared.internal.layout.LayoutBuilder;
import com.belvovio.metadata.internal.core.api.shared.internal.layout.TextScale;
import com.belvovio.metadata.internal.core.api.shared.internal.records.DrawOperation;
import com.belvovio.metadata.internal.core.api.shared.internal.records.TextOperation;
import com.belvovio.metadata.internal.core.api.shared.ms.System.CharHelper;

public class TextRunPainter extends OpBase {
    @Override
    public void draw(DrawOperation op, Canvas canvas, RenderContext context) {
        final TextOperation to = (TextOperation) op;
        final Graphics graphics = new Graphics(context.getTarget().getHandle());
        Brush3 brush = new Brush3(Brush3.defaultInstance());
        final float x = to.getX();
        final float y = to.getY();

        PointF point = new PointF(x, y);

        final Font2 font = context.getFontContext().resolveFont(true);
        final TextMetrics metrics = FontProvider.getInstance().getMetrics(font.getFamily().getName(), font.getSize());
        // Only the first getLength() characters from index 0 are transformed, so the record's
        // length decides how much text is drawn.
        String text = DrawingHelper.createTextFormatter(context.getFontContext().getTextFormat(), metrics).transformText(to.getText(), 0, to.getLength());

        CanvasState state = canvas.getStroke();
        RectF r = LayoutBuilder.build(point.getLocation(), text, metrics, font, context).toRectangle();

        // padding is the first glyph's advance in pixels scaled by TextScale.compute. The text
        // must not be empty here, or charAt(0) throws.
        float padding = metrics.toPixels(metrics.getGlyphs().getGlyph(text.charAt(0)).getAdvance(), font.getDpi()) * TextScale.compute(context);

        // The clamp keeps padding zero or negative, so it can only widen the bounds on both sides.
        // For example, padding -3 on a 10 to 50 rectangle gives left 7 and right 53 before the
        // factor is applied.
        if (padding > 0) {
            padding = 0;
        }

        int index = 0;
        boolean[] matrix_out = {false};
        float[] flip_out = {0.0f};
        float yFlip = 0.0f;
        // resolveMatrix hands back two extra results through one-element arrays: a changed flag
        // and a factor.
        Matrix initialMatrix = DrawingHelper.resolveMatrix(point.getLocation(), canvas, context, matrix_out, flip_out);
        boolean matrixChanged = matrix_out[0];
        float factor = flip_out[0];

        // Only the left edge is multiplied by factor. For example, left 10 with padding -2 and
        // factor -1 gives -8.
        RectF bounds = new RectF((r.getLeft() + padding) * factor, r.getTop(), r.getRight() - padding,
                r.getBottom());

        // In render mode 2 the bounds are filled with a Graphics over the secondary target before
        // any text is drawn, so the text is painted over that fill.
        if (context.getRenderMode() == 2) {
            Graphics tmp = new Graphics(context.getSecondaryTarget().getHandle());
            canvas.fillArea(tmp, bounds.toRectangle());
        }

        // With positive spacing each character gets its own drawText call at a running x, and
        // offsetY never changes. The step is measureChar plus spacing, so a 6-pixel glyph with
        // spacing 2 moves the next character 8 to the right.
        if (context.getSpacing() > 0) {
            float offsetX = bounds.getX();
            float offsetY = bounds.getY();
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                String s = CharHelper.toString(c);
                float charHeight = metrics.measureChar(c, font.getDpi()) + context.getSpacing();
                DrawingHelper.drawText(canvas, s, font, graphics, new PointF(offsetX, offsetY), brush, initialMatrix);
                offsetX += charHeight;
            }
        } else {
            // Without spacing the whole string is drawn in one call at the location of the
            // normalized bounds.
            DrawingHelper.drawText(canvas, text, font, graphics, bounds.normalized().getLocation(), brush, initialMatrix);
        }
        // Restoring the state saved before layout undoes any canvas changes made while laying out
        // and drawing.
        canvas.restoreState(state);
    }
}
