/*
 * Draws a square area by getting a bitmap and passing it, with destination and source squares and
 * the record's mode, to the inherited applyEffect. resolveBitmap chooses that bitmap. Tiled
 * records use their tile source's bitmap as it is. Other records get a new bitmap the size of the
 * context with the target bitmap painted into it, so the effect reads from an object separate from
 * the context's target bitmap.
 */
package com.belvovio.metadata.internal.c.a.s.internal.render;

import com.belvovio.metadata.internal.color.internal.bitwise.RenderContext;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Canvas;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.core.api.shared.internal.fills.TileSource;
import com.belvovio.metadata.internal.core.api.shared.internal.records.DrawOperation;
import com.belvovio.metadata.internal.core.api.shared.internal.records.RectOperation;

public class CompositeDrawOp extends ImageFilterBase {
    @Override
    public void draw(final DrawOperation op, final Canvas canvas, final RenderContext context) {
        final RectOperation rectOperation = (RectOperation) op;
        // Both rectangles are squares with getSize() on each side and differ only in their corner.
        // For example, size 16 with x=4 and y=8 gives a destination of 4,8,16,16.
        Rectangle2 destRect = new Rectangle2(rectOperation.getX(),
                rectOperation.getY(),
                rectOperation.getSize(),
                rectOperation.getSize());
        Rectangle2 srcRect = new Rectangle2(rectOperation.getSourceX(),
                rectOperation.getSourceY(),
                rectOperation.getSize(),
                rectOperation.getSize());

        // The same isTiled flag picks the bitmap and is also passed to applyEffect, so the two
        // choices always agree.
        Bitmap targetBmp = resolveBitmap(rectOperation.isTiled(), rectOperation.getTileSource(), context);

        applyEffect(rectOperation.getMode(), targetBmp, destRect.asRectangle(), srcRect.asRectangle(), rectOperation.isTiled(), canvas, context);
    }

    private Bitmap resolveBitmap(boolean isTiled, TileSource tileSource, RenderContext context) {
        if (isTiled) {
            return tileSource.getBitmap();
        }

        // The copy has the whole context's width and height, not the operation's square, so source
        // coordinates address the full target image.
        Bitmap targetBmp = new Bitmap(context.getWidth(), context.getHeight());
        Canvas tmp = Canvas.fromImage(targetBmp);
        try {
            tmp.setLineCap(1);
            tmp.setOffsetX(7);
            tmp.drawBitmap(context.getTargetBitmap(), new Rectangle2(0, 0, context.getWidth(), context.getHeight()));
        } finally {
            if (tmp != null) tmp.dispose();
        }

        return targetBmp;
    }
}
