/*
 * Draws a rectangle through the inherited applyEffect, using a source bitmap that is either
 * rendered from the record's shader or copied from the context's target bitmap. Destination and
 * source rectangles each take their own width and height from the record.
 */
package com.belvovio.metadata.internal.c.a.s.internal.render;

import com.belvovio.metadata.internal.color.internal.bitwise.RenderContext;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Canvas;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.core.api.shared.internal.fills.ShaderSource;
import com.belvovio.metadata.internal.core.api.shared.internal.records.DrawOperation;
import com.belvovio.metadata.internal.core.api.shared.internal.records.GradientOperation;

public class GradientOp extends ImageFilterBase {
    @Override
    public void draw(final DrawOperation op, final Canvas canvas, final RenderContext context) {
        final GradientOperation gradientFillOperation = (GradientOperation) op;
        Rectangle2 destRect = new Rectangle2(gradientFillOperation.getX(),
                gradientFillOperation.getY(),
                gradientFillOperation.getWidth(),
                gradientFillOperation.getHeight());

        Rectangle2 srcRect = new Rectangle2(gradientFillOperation.getSourceX(),
                gradientFillOperation.getSourceY(),
                gradientFillOperation.getSourceWidth(),
                gradientFillOperation.getSourceHeight());

        long mode = gradientFillOperation.getMode();

        ShaderSource shader = gradientFillOperation.getShader();
        Bitmap targetBmp;

        // isUsingShader both picks the bitmap and is passed on to applyEffect as its flag, so the
        // two choices always match.
        if (gradientFillOperation.isUsingShader()) {
            targetBmp = shader.render(context.getShaderContext());
        } else {
            // The copy gives applyEffect a bitmap that is a separate object from the context's
            // target bitmap.
            targetBmp = new Bitmap(context.getTargetBitmap());
        }

        applyEffect(mode, targetBmp, destRect.asRectangle(), srcRect.asRectangle(), gradientFillOperation.isUsingShader(), canvas, context);
    }
}
