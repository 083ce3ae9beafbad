/*
 * Builds a Point from an add-point operator's x and y and passes it to the addPoint method of the
 * context's graphics.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.handlers2;

import com.belvovio.metadata.internal.imaging.core.psd.internal.dispatch.OperatorHandler;
import com.belvovio.metadata.internal.imaging.core.psd.internal.drawing.Point;
import com.belvovio.metadata.internal.imaging.core.psd.internal.exceptions.RenderException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.metafiles.Metafile;
import com.belvovio.metadata.internal.imaging.core.psd.internal.operators.AddPointOperator;
import com.belvovio.metadata.internal.imaging.core.psd.internal.operators.Operator;
import com.belvovio.metadata.internal.imaging.core.psd.internal.rendering.RenderContext;

public class AddPointOp implements OperatorHandler {
    public AddPointOp() {
    }

    @Override
    public void apply(Operator operator, RenderContext context, Metafile metaFile) throws RenderException {
        AddPointOperator op = (AddPointOperator) operator;
        // A new Point is made on each call from the two coordinates, so the graphics object
        // receives a fresh instance every time rather than the operator itself.
        Point pathPoint = new Point(op.getX(), op.getY());

        context.getGraphics().addPoint(pathPoint);
    }
}
