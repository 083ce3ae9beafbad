/*
 * Adapts a ProgressEventHandler to LoadOptions2 so that ProgressContext.create can wrap it
 * together with an inherit depth into a ProgressInfo. Both factories return null when there is no
 * handler to wrap, so callers must accept a null result.
 */
package com.belvovio.metadata.internal.imaging.internal.raster;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.progress.LoadOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.progress.ProgressContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.progress.ProgressInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ProgressEventHandler;

public final class ProgressHandlerHolder implements LoadOptions2
{
    private ProgressEventHandler handler;

    /**
     * Private, so instances only come from the two factories.
     */
    private ProgressHandlerHolder(ProgressEventHandler handler)
    {
        this.handler = handler;
    }

    @Override
    public final ProgressEventHandler getProgressEventHandler()
    {
        return this.handler;
    }

    private void setProgressEventHandler(ProgressEventHandler handler)
    {
        this.handler = handler;
    }

    // Wraps the given handler into progress info; returns null when there is no handler
    public static ProgressInfo createWrapper(int inheritDepth, ProgressEventHandler eventHandler) {
        if (eventHandler == null) {
            return null;
        }
        return ProgressContext.create(inheritDepth, new ProgressHandlerHolder(eventHandler));
    }

    public static ProgressInfo createWrapperFromInfo(int inheritDepth, ProgressInfo source) {
        // Re-wraps the handler from an existing ProgressInfo under a new inherit depth. Both the
        // source and its handler info must be non-null, or null is returned.
        if (source != null && source.getProgressEventHandlerInfo() != null) {
            return ProgressContext.create(inheritDepth, new ProgressHandlerHolder(source.getProgressEventHandlerInfo().getEventHandler()));
        }
        return null;
    }
}
