/*
 * Draws a run of connected lines that starts at the current position and continues through the
 * record's points, then moves the position to the last point. While a path is being built, the
 * path's own position is read and updated instead, and the lines go into the path rather than to
 * applyGlyphs.
 */
package com.belvovio.metadata.internal.c.a.s.internal.render2;

import com.belvovio.metadata.internal.c.a.s.internal.brush.IntPoint;
import com.belvovio.metadata.internal.c.a.s.internal.handlers.HandlerContext;
import com.belvovio.metadata.internal.c.a.s.internal.handlers.RecordHandler;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfPolyLineToRecord;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.registry.RenderOptions;

public abstract class GlyphRunOperator extends RecordHandler {
    protected abstract void applyGlyphs(IntPoint[] intPointArr, RenderOptions renderOptions);

    protected GlyphRunOperator(HandlerContext context) {
        super(context);
    }

    @Override
    public boolean shouldProcess(EmfRecord currentRecord, RenderOptions options) {
        return !options.isInPath();
    }

    @Override
    public void execute(EmfRecord currentRecord, RenderOptions options) {
        EmfPolyLineToRecord record = (EmfPolyLineToRecord) currentRecord;
        // A zero count does nothing at all, not even a position update.
        if ((4294967295L & record.getCount()) != 0) {
            // The first point is the current position, followed by the record's points
            int pointCount = (int) Math.min(4294967295L & record.getCount(), record.getPoints().length);
            // One extra slot holds the starting position ahead of the record's points.
            IntPoint[] recPoints = new IntPoint[pointCount + 1];
            int i = 0;
            while (i < recPoints.length) {
                IntPoint[] recPoints2 = recPoints;
                int i2 = i;
                recPoints2[i2] = new IntPoint();
                i = i2 + 1;
            }
            (options.isInPath() ? options.getPathPosition() : options.getCurrentPosition()).copyTo(recPoints[0]);
            for (int i3 = 0; i3 < pointCount; i3++) {
                record.getPoints()[i3].toIntPoint().copyTo(recPoints[i3 + 1]);
            }
            if (options.isInPath()) {
                options.getPath().addLines(recPoints);
                // Returning here leaves the drawing position untouched while a path is being
                // built.
                options.setPathPosition(recPoints[recPoints.length - 1].toIntPoint());
                return;
            }
            if (options.getGraphics() != null) {
                applyGlyphs(recPoints, options);
            }
            // The position moves even when no graphics target is attached, so it stays in step
            // with the records when nothing is drawn.
            options.setCurrentPosition(recPoints[recPoints.length - 1].toIntPoint());
        }
    }
}
