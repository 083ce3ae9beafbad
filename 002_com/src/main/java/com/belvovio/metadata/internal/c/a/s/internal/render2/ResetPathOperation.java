package com.belvovio.metadata.internal.c.a.s.internal.render2;

import com.belvovio.metadata.internal.drawing.brush.GraphicsPath;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.imaging.core.lib.internal.metafile2.ResetPathRecord;
import com.belvovio.metadata.internal.registry.RenderOptions;
import com.belvovio.metadata.internal.imaging.core.lib.internal.visit.RecordOperation;
import com.belvovio.metadata.internal.imaging.core.lib.internal.visit.RecordVisitor;

/**
 * Common preparation for operations that render the current path.
 */
public abstract class ResetPathOperation extends RecordOperation
{
    protected ResetPathOperation(RecordVisitor visitor)
    {
        super(visitor);
    }

    /**
     * Reads the current path, normalizes it, configures fill mode, and
     * renders within the active graphics context.
     *
     * @param record  The ResetPathRecord.
     * @param options The render options.
     */
    @Override
    public void apply(EmfRecord record, RenderOptions options)
    {
        // The cast only checks the record type.
        ResetPathRecord rpr = (ResetPathRecord) record;
        GraphicsPath path = options.getCurrentPath();
        // Without a current path or a graphics context this returns before normalizing or setting
        // the fill mode.
        if (path == null || options.getGraphics() == null)
        {
            return;
        }

        path.normalize();
        // Fill mode 1 in the options maps to path mode 0 and other values to 1, as in
        // PathSegmentOperation.
        path.setFillMode(options.getFillMode() == 1L ? 0 : 1);

        applyResetPath(path, options);
    }

    /**
     * This is applicable in every state, including path recording.
     */
    @Override
    public boolean isApplicable(EmfRecord record, RenderOptions options)
    {
        return true;
    }

    /**
     * Performs the actual path-based rendering.
     *
     * @param path    The normalized path with its fill mode set.
     * @param options The render options.
     */
    protected abstract void applyResetPath(GraphicsPath path, RenderOptions options);
}
