/*
 * Ends the path being built on the metafile held by the render context whenever an end-path record
 * reaches this handler; nothing else is read or drawn.
 */
package com.belvovio.metadata.internal.drawing.handlers;

import com.belvovio.metadata.internal.imaging.engine.drawing.internal.exceptions.MetafileException;
import com.belvovio.metadata.internal.streams2.internal.metafile.Metafile;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.processing.RecordHandler;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.records.EndPathOperand;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.records.FilterObject;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.rendering.GdiRenderContext;

public class EndPathOperator implements RecordHandler {

    @Override
    public void handle(FilterObject filterObject, GdiRenderContext gdiRenderContext, Metafile canvas) throws MetafileException {
        // The cast throws ClassCastException if a record of another type is dispatched here,
        // before the path is ended.
        EndPathOperand endPathOp = (EndPathOperand) filterObject;
        // This writes to the metafile the context holds, the same target that the other handlers
        // in this package use. Any path segments therefore have to reach that metafile before this
        // call.
        gdiRenderContext.getMetafile().endPath();
    }
}
