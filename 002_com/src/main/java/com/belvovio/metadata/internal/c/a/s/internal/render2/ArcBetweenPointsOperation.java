/*
 * Casts the record to ArcRecord and reads its start and end reference points and its bounding
 * rectangle. It passes them to the inherited drawArcBetween, which turns the points into angles
 * about the rectangle's centre. isApplicable returns false whenever path recording is on.
 */
package com.belvovio.metadata.internal.c.a.s.internal.render2;

import com.belvovio.metadata.internal.c.a.s.internal.brush.IntPoint;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.imaging.core.lib.internal.metafile2.ArcRecord;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.registry.RenderOptions;
import com.belvovio.metadata.internal.imaging.core.lib.internal.visit.RecordVisitor;

/**
 * Common preparation for arc operations that read two IntPoint references
 * and a bounding rectangle from fields of the record.
 */
public abstract class ArcBetweenPointsOperation extends ArcSweepOperation
{
    protected ArcBetweenPointsOperation(RecordVisitor visitor)
    {
        super(visitor);
    }

    @Override
    public void apply(EmfRecord record, RenderOptions options)
    {
        ArcRecord arc = (ArcRecord) record;
        IntPoint startRef = arc.getStartRef().getPoint().getPoint();
        IntPoint endRef = arc.getEndRef().getPoint().getPoint();
        Rectangle2 bounds = arc.getBoundsRef().getRectHolder().getRectangle();
        // The points only fix directions from the centre, so the arc always lies on the ellipse of
        // bounds. Afterwards endRef's point becomes the new current or last point.
        drawArcBetween(startRef, endRef, bounds, options);
    }

    @Override
    public boolean isApplicable(EmfRecord record, RenderOptions options)
    {
        return !options.isPathRecording();
    }
}
