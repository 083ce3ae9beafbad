/*
 * Converts a pattern-fill operator's rectangle with RectangleConverter and sets it on the
 * context's graphics, together with an index masked to 0..255.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.handlers2;

import com.belvovio.metadata.internal.imaging.core.psd.internal.dispatch.OperatorHandler;
import com.belvovio.metadata.internal.imaging.core.psd.internal.drawing.Rectangle;
import com.belvovio.metadata.internal.imaging.core.psd.internal.exceptions.RenderException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.geometry.RectangleConverter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.metafiles.Metafile;
import com.belvovio.metadata.internal.imaging.core.psd.internal.operators.Operator;
import com.belvovio.metadata.internal.imaging.core.psd.internal.operators.PatternFillOperator;
import com.belvovio.metadata.internal.imaging.core.psd.internal.rendering.RenderContext;

public class PatternFillOp implements OperatorHandler {
    public PatternFillOp() {
    }

    @Override
    public void apply(Operator operator, RenderContext context, Metafile metaFile) throws RenderException {
        PatternFillOperator op = (PatternFillOperator) operator;
        // The operator's raw rectangle goes through RectangleConverter, as in the Bezier handlers,
        // so setRectangle receives the drawing Rectangle type.
        Rectangle rect = RectangleConverter.getRectangle(op.getRect());
        // Masking keeps the low eight bits, so an index of -3 becomes 253.
        int index = op.getIndex() & 0xff;

        context.getGraphics().setRectangle(rect, index);
    }
}
