/*
 * Handles a single-point record as a line to that point and tracks the current position kept in
 * the options. Inside a path the line is added to the path. Outside a path, the subclass's
 * applyPoint draws it when graphics exist. Either way the current position ends at the record's
 * point, so the next point record continues from there.
 */
package com.belvovio.metadata.internal.c.a.s.internal.render2;

import com.belvovio.metadata.internal.c.a.s.internal.brush.IntPoint;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.PointRecord;
import com.belvovio.metadata.internal.registry.RenderOptions;
import com.belvovio.metadata.internal.c.a.s.internal.render.RenderContext;
import com.belvovio.metadata.internal.c.a.s.internal.render.RenderElement;

public abstract class PointOperation extends RenderElement
{
    protected PointOperation(final RenderContext context) {
        super(context);
    }
    
    @Override
    public void process(final EmfRecord record, final RenderOptions options) {
        final PointRecord pointRecord = (PointRecord)record;
        if (options.isPathActive()) {
            // Inside a path the line starts at the current position, and both the path position and
            // the current position are advanced.
            options.getCurrentPath().addLine(options.getCurrentPosition().toIntPoint(), pointRecord.getPoint().toIntPoint().toIntPoint());
            // Both positions are set only after addLine, which has to read the old current
            // position as the line's start.
            options.setPathPosition(pointRecord.getPoint().toIntPoint().toIntPoint());
            options.setCurrentPosition(pointRecord.getPoint().toIntPoint().toIntPoint());
        }
        else {
            // Without graphics nothing is drawn, but the position below is still updated, so later
            // lines keep starting at the right place.
            if (options.getGraphics() != null) {
                this.applyPoint(pointRecord.getPoint().toIntPoint().toIntPoint(), options);
            }
            options.setCurrentPosition(pointRecord.getPoint().toIntPoint().toIntPoint());
        }
    }
    
    protected abstract void applyPoint(final IntPoint p0, final RenderOptions p1);
    
    @Override
    public boolean isApplicable(final EmfRecord record, final RenderOptions options) {
        return !options.isPathActive();
    }
}
