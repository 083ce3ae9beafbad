/*
 * Base for line-end shapes: it turns a CompoundMargin into drawShape arguments, using the start
 * point as the anchor and the two margin pairs as the shape's offset vectors.
 */
package com.belvovio.metadata.internal.c.a.s.internal.lineends;

import com.belvovio.metadata.internal.c.a.s.internal.layout.CompoundMargin;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.Drawable;
import com.belvovio.metadata.internal.c.a.s.internal.paint.args.DrawArgs;
import com.belvovio.metadata.internal.c.a.s.internal.rendering.PathSink;

abstract class LineEndDrawer implements Drawable {

    @Override
    public void drawWithStyle(PathSink pathSink, CompoundMargin compoundMargin, DrawArgs drawArgs) {
        // Forward order passes (x1, y1) as w and h and (x2, y2) as the last offset pair.
        drawShape(pathSink, compoundMargin.startPoint.getX(), compoundMargin.startPoint.getY(), compoundMargin.margins.x1, compoundMargin.margins.y1, compoundMargin.margins.x2, compoundMargin.margins.y2);
    }

    @Override
    public void drawReversed(PathSink pathSink, CompoundMargin compoundMargin, DrawArgs drawArgs) {
        // Same shape with the two margin pairs swapped.
        drawShape(pathSink, compoundMargin.startPoint.getX(), compoundMargin.startPoint.getY(), compoundMargin.margins.x2, compoundMargin.margins.y2, compoundMargin.margins.x1, compoundMargin.margins.y1);
    }

    /**
     * Subclasses emit the whole path to pathSink, with coordinates relative to (x, y);
     * drawReversed swaps which margin pair arrives as (w, h).
     */
    protected abstract void drawShape(PathSink pathSink, float x, float y, float w, float h, float innerLineOffsetX, float innerLineOffsetY);
}
