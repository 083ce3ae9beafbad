/*
 * Draws a fill of the context's source object over the record's rectangle, combined with what is
 * already there according to the rop value. It returns without drawing when the context has no
 * source object or the rop is 0xAA or 204. For rop 240 it fills the target rectangle straight on
 * the canvas. For any other rop it renders the source fill and a copy of the context's target
 * bitmap into temporary bitmaps, combines them with ColorBitwise.blendImages and draws the result
 * into the rectangle. Each direct canvas change is wrapped in getStroke and restoreState.
 */
package com.belvovio.metadata.internal.c.a.s.internal.render;

import com.belvovio.metadata.internal.color.internal.bitwise.ColorBitwise;
import com.belvovio.metadata.internal.color.internal.bitwise.RenderContext;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Canvas;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.drawing.brush.CanvasState;
import com.belvovio.metadata.internal.core.api.shared.internal.records.BitmapOperation;
import com.belvovio.metadata.internal.core.api.shared.internal.records.DrawOperation;

public class BitmapBlendOp extends OpBase {
    @Override
    public void draw(final DrawOperation op, final Canvas canvas, final RenderContext context) {
        final BitmapOperation blendedFillOperation = (BitmapOperation) op;
        long rop = blendedFillOperation.getRop();

        // The rectangle is built before the early returns because both the direct fill and the
        // final blended draw use it.
        RectF targetRect = new RectF(blendedFillOperation.getDestX(), blendedFillOperation.getDestY(), blendedFillOperation.getWidth(), blendedFillOperation.getHeight());
        Bitmap targetBmp;

        if (context.getSourceObject() == null) {
            return;
        }

        if (rop == 0xAA) {   // no operation
            return;
        }

        if (rop == 240L) {

            // State is taken before setLineCap and setOffsetX so that restoreState puts back the
            // caller's settings once the fill is done.
            CanvasState state = canvas.getStroke();
            canvas.setLineCap(1);
            canvas.setOffsetX(7);
            canvas.fillArea(context.getSourceObject(), targetRect.toRectangle());
            canvas.restoreState(state);
            return;
        }

        if (rop == 204L) {
            return;
        }

        // The source is filled at 0,0 in a bitmap sized to the operation, so its pixels line up
        // with the copy made below. The temporary canvas is disposed in finally, even when the
        // fill throws.
        targetBmp = new Bitmap(blendedFillOperation.getWidth(), blendedFillOperation.getHeight());
        Canvas tmp = Canvas.fromImage(targetBmp);
        try {
            tmp.fillArea(context.getSourceObject(), 0, 0, blendedFillOperation.getWidth(), blendedFillOperation.getHeight());
        } finally {
            if (tmp != null) tmp.dispose();
        }

        Bitmap destBmp;

        destBmp = new Bitmap(blendedFillOperation.getWidth(), blendedFillOperation.getWidth());
        tmp = Canvas.fromImage(destBmp);
        try {
            tmp.setLineCap(1);
            tmp.setOffsetX(7);
            tmp.drawBitmap(context.getTargetBitmap(), new Rectangle2(0, 0, blendedFillOperation.getWidth(), blendedFillOperation.getWidth()));
        } finally {
            if (tmp != null) tmp.dispose();
        }

        // The blended bitmap is then drawn at destX,destY into the record's rectangle, under the
        // same save and restore of canvas state as the direct fill.
        Bitmap blended = ColorBitwise.blendImages(targetBmp, targetBmp, destBmp, rop, context);

        CanvasState state = canvas.getStroke();
        canvas.setLineCap(1);
        canvas.setOffsetX(7);
        canvas.drawBitmap(blended, targetRect.toRectangle());
        canvas.restoreState(state);
    }
}
