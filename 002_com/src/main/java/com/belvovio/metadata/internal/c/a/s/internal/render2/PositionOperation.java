/*
 * Turns a position record's bounds into an ellipse. The ellipse is added to the active path when
 * one is open; otherwise the bounding rectangle is handed to the subclass's applyPosition.
 */
package com.belvovio.metadata.internal.c.a.s.internal.render2;

import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.PositionRecord;
import com.belvovio.metadata.internal.registry.RenderOptions;
import com.belvovio.metadata.internal.c.a.s.internal.render.RenderContext;
import com.belvovio.metadata.internal.c.a.s.internal.render.RenderElement;

public abstract class PositionOperation extends RenderElement
{
    protected PositionOperation(final RenderContext context) {
        super(context);
    }
    
    @Override
    public void process(final EmfRecord record, final RenderOptions options) {
        final PositionRecord positionRecord = (PositionRecord)record;
        if (options.isPathActive()) {
            options.getCurrentPath().addEllipse(positionRecord.getBounds().toRectangle().cloneRect());
        }
        else {
            // There is no graphics check here, so applyPosition is called even when the options
            // have no graphics object.
            this.applyPosition(positionRecord.getBounds().toRectangle().cloneRect(), options);
        }
    }
    
    protected abstract void applyPosition(final Rectangle2 p0, final RenderOptions p1);
    
    @Override
    public boolean isApplicable(final EmfRecord record, final RenderOptions options) {
        // Reports false while a path is open, even though process still handles that case.
        return !options.isPathActive();
    }
}
