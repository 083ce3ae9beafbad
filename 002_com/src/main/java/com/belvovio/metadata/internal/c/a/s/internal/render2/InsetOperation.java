/*
 * Turns an inset record's bounds into a rectangle, which is added to the active path or handed to
 * the subclass's applyInset.
 */
package com.belvovio.metadata.internal.c.a.s.internal.render2;

import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.InsetRecord;
import com.belvovio.metadata.internal.registry.RenderOptions;
import com.belvovio.metadata.internal.c.a.s.internal.render.RenderContext;
import com.belvovio.metadata.internal.c.a.s.internal.render.RenderElement;

public abstract class InsetOperation extends RenderElement
{
    protected InsetOperation(final RenderContext context) {
        super(context);
    }
    
    @Override
    public void process(final EmfRecord record, final RenderOptions options) {
        final InsetRecord insetRecord = (InsetRecord)record;
        final Rectangle2 rect = insetRecord.getBounds().toRectangle().cloneRect();
        // Without a graphics object the rectangle shrinks by one unit in each direction before
        // use, so bounds of 10 by 5 become 9 by 4. The shrink comes first, so the path branch gets
        // the reduced size too.
        if (options.getGraphics() == null) {
            rect.setWidth(rect.getWidth() - 1);
            rect.setHeight(rect.getHeight() - 1);
        }
        if (options.isPathActive()) {
            options.getCurrentPath().addRectangle(rect.cloneRect());
        }
        else {
            this.applyInset(rect.cloneRect(), options);
        }
    }
    
    protected abstract void applyInset(final Rectangle2 p0, final RenderOptions p1);
    
    @Override
    public boolean isApplicable(final EmfRecord record, final RenderOptions options) {
        // Reports false while a path is active, even though process still has a branch for that
        // case.
        return !options.isPathActive();
    }
}
