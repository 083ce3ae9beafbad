package com.belvovio.metadata.internal.c.a.s.internal.render2;

import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.PenRecord;
import com.belvovio.metadata.internal.registry.RenderOptions;
import com.belvovio.metadata.internal.imaging.core.lib.internal.visit.RecordOperation;
import com.belvovio.metadata.internal.imaging.core.lib.internal.visit.RecordVisitor;

/**
 * Common preparation for rectangle-based rendering operations where the target rectangle
 * comes from a field of the record.
 */
public abstract class RectangleOperation extends RecordOperation
{
    protected RectangleOperation(RecordVisitor visitor)
    {
        super(visitor);
    }

    @Override
    public void apply(EmfRecord record, RenderOptions options)
    {
        // The cast requires a PenRecord. The rectangle read on the next line comes through the
        // record's brush holder.
        PenRecord pen = (PenRecord) record;
        // The bounds are resolved here but their value is not used.
        pen.getBrush().getRectHolder().getRectangle();
        // The subclass gets the whole record and resolves the rectangle itself.
        applyRectangle(pen, options);
    }

    /**
     * Rectangle records are applicable in every state, including path recording.
     */
    @Override
    public boolean isApplicable(EmfRecord record, RenderOptions options)
    {
        return true;
    }

    /**
     * Performs the actual rendering of the rectangle.
     *
     * @param record  The record containing the rectangle source.
     * @param options The render options holding graphics and brush state.
     */
    protected abstract void applyRectangle(PenRecord record, RenderOptions options);
}
