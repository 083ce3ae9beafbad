/*
 * Sets the metafile's render mode from a record. It substitutes 4 both when the record asks for
 * the default mode and when it carries mode 5; every other mode value is passed through as stored.
 */
package com.belvovio.metadata.internal.drawing.handlers;

import com.belvovio.metadata.internal.imaging.engine.drawing.internal.exceptions.MetafileException;
import com.belvovio.metadata.internal.streams2.internal.metafile.Metafile;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.processing.RecordHandler;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.records.FilterObject;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.records.RenderModeOperand;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.rendering.GdiRenderContext;

public class SetRenderModeOperator implements RecordHandler {

    @Override
    public void handle(FilterObject obj, GdiRenderContext context, Metafile metafile) throws MetafileException {
        RenderModeOperand modeOp = (RenderModeOperand) obj;
        // The default-mode flag takes precedence, and the record's mode value is not read in this
        // branch.
        if (modeOp.isDefaultMode()) {
            context.getMetafile().setRenderMode(4);
        } else {
            // Trace: mode 5 yields setRenderMode(4), mode 2 yields setRenderMode(2), and a
            // default-mode record yields 4 whatever its stored mode.
            if (modeOp.getMode() == 5) {
                context.getMetafile().setRenderMode(4);
            } else {
                context.getMetafile().setRenderMode(modeOp.getMode());
            }
        }
    }
}
