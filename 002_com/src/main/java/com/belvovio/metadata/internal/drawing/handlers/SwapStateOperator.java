/*
 * Reads the metafile's current state and hands that same value back to the metafile's setState.
 * The record itself and the render context's own state are not read.
 */
package com.belvovio.metadata.internal.drawing.handlers;

import com.belvovio.metadata.internal.imaging.engine.drawing.internal.exceptions.MetafileException;
import com.belvovio.metadata.internal.streams2.internal.metafile.Metafile;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.processing.RecordHandler;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.records.FilterObject;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.rendering.GdiRenderContext;

public class SwapStateOperator implements RecordHandler {

    @Override
    public void handle(FilterObject obj, GdiRenderContext context, Metafile metafile) throws MetafileException {
        // The value passed is the one getState just returned, so any effect of this record comes
        // only from what setState does when it receives it.
        context.getMetafile().setState(context.getMetafile().getState());
    }
}
