package com.belvovio.metadata.internal.c.a.s.internal.render2;

import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.imaging.core.lib.internal.metafile2.ShapeRecord;
import com.belvovio.metadata.internal.registry.RenderOptions;
import com.belvovio.metadata.internal.imaging.core.lib.internal.visit.RecordOperation;
import com.belvovio.metadata.internal.imaging.core.lib.internal.visit.RecordVisitor;

/**
 * Common preparation for shape fill operations.
 */
public abstract class ShapeFillOperation extends RecordOperation
{
    protected ShapeFillOperation(RecordVisitor visitor)
    {
        super(visitor);
    }

    @Override
    public void apply(EmfRecord record, RenderOptions options)
    {
        // The cast requires a ShapeRecord; any other type throws ClassCastException.
        ShapeRecord sr = (ShapeRecord) record;
        // The bounds are resolved here but their value is not used.
        sr.getShapeSource().getRectHolder().getRectangle();
        // The subclass receives the full record and reads its own bounds.
        applyShape(sr, options);
    }

    /**
     * Shape records are applicable in every state, including path recording.
     */
    @Override
    public boolean isApplicable(EmfRecord record, RenderOptions options)
    {
        return true;
    }

    /**
     * Performs the actual rendering of the shape fill operation.
     *
     * @param record  The shape record.
     * @param options The render options.
     */
    protected abstract void applyShape(ShapeRecord record, RenderOptions options);
}
