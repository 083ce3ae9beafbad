/*
 * Builds a closed rounded-rectangle path from a brush record's bounds and corner size. The path is
 * merged into the active path or passed to the subclass's applyRoundRect. The outline runs
 * top-left arc, top edge, top-right arc, right edge, bottom-right arc, bottom edge, bottom-left
 * arc and left edge, and closeFigure then closes it.
 */
package com.belvovio.metadata.internal.c.a.s.internal.render2;

import com.belvovio.metadata.internal.drawing.brush.GraphicsPath;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.BrushRecord;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.registry.RenderOptions;
import com.belvovio.metadata.internal.c.a.s.internal.render.RenderContext;
import com.belvovio.metadata.internal.c.a.s.internal.render.RenderElement;

public abstract class RoundRectOperation extends RenderElement
{
    protected RoundRectOperation(final RenderContext context) {
        super(context);
    }
    
    @Override
    public void process(final EmfRecord record, final RenderOptions options) {
        final BrushRecord brushRecord = (BrushRecord)record;
        final GraphicsPath roundRect = new GraphicsPath();
        int width = (int)brushRecord.getCorner().getCx();
        int height = (int)brushRecord.getCorner().getCy();
        // Corner ellipse cannot exceed the rectangle itself
        if (width > brushRecord.getBounds().getWidth()) {
            width = brushRecord.getBounds().getWidth();
        }
        if (height > brushRecord.getBounds().getHeight()) {
            height = brushRecord.getBounds().getHeight();
        }
        // Take bounds of left 0, top 0, right 100, bottom 50 with a corner of 20 by 10. The arcs
        // sit in 20 by 10 boxes at (0,0), (80,0), (80,40) and (0,40). The top edge runs from x 10
        // to x 90 at y 0, and the right edge from y 5 to y 45 at x 100.
        roundRect.addArc(brushRecord.getBounds().getLeft(), brushRecord.getBounds().getTop(), width, height, 180.0f, 90.0f);
        roundRect.addLine(brushRecord.getBounds().getLeft() + width / 2.0f, brushRecord.getBounds().getTop(), brushRecord.getBounds().getRight() - width / 2.0f, brushRecord.getBounds().getTop());
        roundRect.addArc(brushRecord.getBounds().getRight() - width, brushRecord.getBounds().getTop(), width, height, -90.0f, 90.0f);
        // The vertical edges use integer halves of the height, while the horizontal edges use
        // float halves of the width. With a height of 11, the vertical edges stop 5 units from
        // each corner rather than 5.5.
        roundRect.addIntLine(brushRecord.getBounds().getRight(), brushRecord.getBounds().getTop() + height / 2, brushRecord.getBounds().getRight(), brushRecord.getBounds().getBottom() - height / 2);
        roundRect.addArc(brushRecord.getBounds().getRight() - width, brushRecord.getBounds().getBottom() - height, width, height, 0.0f, 90.0f);
        roundRect.addLine(brushRecord.getBounds().getRight() - width / 2.0f, brushRecord.getBounds().getBottom(), brushRecord.getBounds().getLeft() + width / 2.0f, brushRecord.getBounds().getBottom());
        roundRect.addArc(brushRecord.getBounds().getLeft(), brushRecord.getBounds().getBottom() - height, width, height, 90.0f, 90.0f);
        roundRect.addIntLine(brushRecord.getBounds().getLeft(), brushRecord.getBounds().getBottom() - height / 2, brushRecord.getBounds().getLeft(), brushRecord.getBounds().getTop() + height / 2);
        roundRect.closeFigure();
        if (options.isPathActive()) {
            options.getCurrentPath().addPath(roundRect, false);
        }
        else {
            this.applyRoundRect(roundRect, options);
        }
    }
    
    protected abstract void applyRoundRect(final GraphicsPath p0, final RenderOptions p1);
    
    @Override
    public boolean isApplicable(final EmfRecord record, final RenderOptions options) {
        return !options.isPathActive();
    }
}
