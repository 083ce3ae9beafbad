/*
 * Moves the text position held in the metafile's text state to the x and y that a text-position
 * record carries. This record draws nothing.
 */
package com.belvovio.metadata.internal.drawing.handlers;

import com.belvovio.metadata.internal.imaging.engine.drawing.internal.exceptions.MetafileException;
import com.belvovio.metadata.internal.streams2.internal.metafile.Metafile;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.processing.RecordHandler;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.records.FilterObject;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.records.TextPositionOperand;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.rendering.GdiRenderContext;

public class SetTextPositionOperator implements RecordHandler {

    @Override
    public void handle(FilterObject filterObject, GdiRenderContext gdiRenderContext, Metafile canvas) throws MetafileException {
        TextPositionOperand positionOp = (TextPositionOperand) filterObject;
        // The position is stored on the text state object that the metafile returns, not on the
        // render context. Any text drawn through that state after this call starts from the new x
        // and y.
        gdiRenderContext.getMetafile().getTextState().setPosition(positionOp.getX(), positionOp.getY());
    }
}
