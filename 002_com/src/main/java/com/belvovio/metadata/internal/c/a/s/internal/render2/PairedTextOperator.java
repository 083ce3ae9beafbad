/*
 * Draws an arc from an arc record by passing its start point, end point and bounding rectangle to
 * drawArcBetween from ArcSweepOperation.
 */
package com.belvovio.metadata.internal.c.a.s.internal.render2;

import com.belvovio.metadata.internal.c.a.s.internal.handlers.HandlerContext;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfArcRecord;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.registry.RenderOptions;

public abstract class PairedTextOperator extends ArcSweepOperation {
    protected PairedTextOperator(HandlerContext context) {
        super(context);
    }

    @Override
    public boolean shouldProcess(EmfRecord currentRecord, RenderOptions options) {
        // Reports false while a path is being built, and true otherwise.
        return !options.isInPath();
    }

    @Override
    public void execute(EmfRecord currentRecord, RenderOptions options) {
        EmfArcRecord record = (EmfArcRecord) currentRecord;
        // The points and bounds are converted to integer forms before the call.
        drawArcBetween(record.getStart().toIntPoint().toIntPoint(), record.getEnd().toIntPoint().toIntPoint(),
                record.getBounds().toRect().toRectangle(), options);
    }
}
