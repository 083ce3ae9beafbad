/*
 * Prepares a region fill. The clip data from the options is copied and combined with the record's
 * bounds, and the subclass's tryHandle gets the first chance to deal with the result. If tryHandle
 * declines, applyShape fills the record's own region with the current brush.
 */
package com.belvovio.metadata.internal.c.a.s.internal.render2;

import com.belvovio.metadata.internal.c.a.s.internal.brush.Brush;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PathData;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.MarkerHandler;
import com.belvovio.metadata.internal.registry.RenderOptions;
import com.belvovio.metadata.internal.c.a.s.internal.render.RenderContext;
import com.belvovio.metadata.internal.c.a.s.internal.render.RenderElement;

public abstract class ShapeOperation extends RenderElement
{
    protected ShapeOperation(final RenderContext context) {
        super(context);
    }
    
    @Override
    public void process(final EmfRecord record, final RenderOptions options) {
        final MarkerHandler markerHandler = (MarkerHandler)record;
        final Rectangle2 rect = markerHandler.getBounds().toRectangle().cloneRect();
        final PathData pathData = options.getClipData().copyPathData();
        pathData.combine(rect.cloneRect());
        if (this.tryHandle(pathData, options)) {
            return;
        }
        final Brush brush = options.getBrush();
        // When no brush is set, a record that tryHandle declined draws nothing.
        if (brush != null) {
            // applyShape receives the record's region, not the combined clip data that was passed
            // to tryHandle above.
            this.applyShape(brush, markerHandler.getRegion().toPathData(), options);
        }
    }
    
    protected abstract void applyShape(final Brush p0, final PathData p1, final RenderOptions p2);
    
    protected abstract boolean tryHandle(final PathData p0, final RenderOptions p1);
    
    @Override
    public boolean isApplicable(final EmfRecord record, final RenderOptions options) {
        // Applies even while a path is active.
        return true;
    }
}
