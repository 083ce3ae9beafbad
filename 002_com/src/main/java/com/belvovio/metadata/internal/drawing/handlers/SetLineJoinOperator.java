/*
 * Forwards a line-join record to the context's metafile, passing the join value unchanged together
 * with the enabled flag turned into an int.
 */
package com.belvovio.metadata.internal.drawing.handlers;

import com.belvovio.metadata.internal.imaging.engine.drawing.internal.exceptions.MetafileException;
import com.belvovio.metadata.internal.streams2.internal.metafile.Metafile;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.processing.RecordHandler;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.records.FilterObject;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.records.LineJoinOperand;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.rendering.GdiRenderContext;

public class SetLineJoinOperator implements RecordHandler {
    @Override
    public void handle(FilterObject obj, GdiRenderContext context, Metafile metafile) throws MetafileException {
        LineJoinOperand lineJoinOp = (LineJoinOperand) obj;
        // The enabled flag becomes 1 for true and 0 for false, because setLineJoin takes an int
        // beside the join value.
        int setDash = lineJoinOp.isEnabled() ? 1 : 0;
        context.getMetafile().setLineJoin(lineJoinOp.getJoin(), setDash);
    }
}
