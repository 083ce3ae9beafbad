/*
 * Selects a state on the render context by the index that a state record carries. Nothing is drawn
 * and the metafile is not touched.
 */
package com.belvovio.metadata.internal.drawing.handlers;

import com.belvovio.metadata.internal.imaging.engine.drawing.internal.exceptions.MetafileException;
import com.belvovio.metadata.internal.streams2.internal.metafile.Metafile;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.processing.RecordHandler;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.records.FilterObject;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.records.StateOperand;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.rendering.GdiRenderContext;

public class SetStateOperator implements RecordHandler {
    @Override
    public void handle(FilterObject obj, GdiRenderContext context, Metafile metafile) throws MetafileException {
        StateOperand stateOp = (StateOperand) obj;
        // The index is passed to setState as stored, with no mask or range check here. This
        // differs from the resource lookups that apply 0xFF.
        context.setState(stateOp.getStateIndex());
    }
}
