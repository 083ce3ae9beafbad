/*
 * Adds a curve to the context's graphics from the operator's first and second values, passing the
 * closed flag along as an int.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.handlers2;

import com.belvovio.metadata.internal.imaging.core.psd.internal.dispatch.OperatorHandler;
import com.belvovio.metadata.internal.imaging.core.psd.internal.exceptions.RenderException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.metafiles.Metafile;
import com.belvovio.metadata.internal.imaging.core.psd.internal.operators.AddCurveOperator;
import com.belvovio.metadata.internal.imaging.core.psd.internal.operators.Operator;
import com.belvovio.metadata.internal.imaging.core.psd.internal.rendering.RenderContext;

public class AddCurveOp implements OperatorHandler {
    public AddCurveOp() {
    }

    @Override
    public void apply(Operator operator, RenderContext context, Metafile metaFile) throws RenderException {
        AddCurveOperator op = (AddCurveOperator) operator;
        // The boolean closed flag becomes 1 for closed and 0 for open, and addCurve receives it as
        // that int control value.
        int control = op.isClosed() ? 1 : 0;

        context.getGraphics().addCurve(op.getFirst(), op.getSecond(), control);
    }
}
