package com.belvovio.metadata.internal.c.a.s.internal.render2;

import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.imaging.core.lib.internal.metafile2.FillRecord;
import com.belvovio.metadata.internal.registry.RenderOptions;
import com.belvovio.metadata.internal.imaging.core.lib.internal.visit.RecordOperation;
import com.belvovio.metadata.internal.imaging.core.lib.internal.visit.RecordVisitor;

/**
 * Common preparation for fill operations where the target bounds
 * come from a field of the record.
 */
public abstract class SimpleFillOperation extends RecordOperation
{
    protected SimpleFillOperation(RecordVisitor visitor)
    {
        super(visitor);
    }

    @Override
    public void apply(EmfRecord record, RenderOptions options)
    {
        // The cast requires a FillRecord; any other record type throws ClassCastException.
        FillRecord fr = (FillRecord) record;
        // The bounds are resolved here but their value is not used.
        fr.getFillSource().getRectHolder().getRectangle();
        // Subclasses receive the whole record and read the bounds themselves.
        applyFill(fr, options);
    }

    /**
     * Fill records are applicable in every state, including path recording.
     */
    @Override
    public boolean isApplicable(EmfRecord record, RenderOptions options)
    {
        return true;
    }

    /**
     * Performs the actual rendering of the fill operation.
     *
     * @param record  The fill record.
     * @param options The render options.
     */
    protected abstract void applyFill(FillRecord record, RenderOptions options);
}
