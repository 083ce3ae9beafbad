/*
 * Turns an add-Bezier-pair operator into an arc on the render context. Both of its rectangles go
 * through RectangleConverter, and the converted pair, the operator's angle and its path are passed
 * to the context's addArc.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.handlers2;

import com.belvovio.metadata.internal.imaging.core.psd.internal.dispatch.OperatorHandler;
import com.belvovio.metadata.internal.imaging.core.psd.internal.drawing.Rectangle;
import com.belvovio.metadata.internal.imaging.core.psd.internal.exceptions.RenderException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.geometry.RectangleConverter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.metafiles.Metafile;
import com.belvovio.metadata.internal.imaging.core.psd.internal.operators.AddBezierPairOperator;
import com.belvovio.metadata.internal.imaging.core.psd.internal.operators.Operator;
import com.belvovio.metadata.internal.imaging.core.psd.internal.rendering.RenderContext;

public class AddBezierPairOp implements OperatorHandler {
    public AddBezierPairOp() {
    }

    @Override
    public void apply(Operator operator, RenderContext context, Metafile metaFile) throws RenderException {
        AddBezierPairOperator op = (AddBezierPairOperator) operator;
        // Each rectangle is converted on its own, and addArc receives the start rectangle first
        // and the end rectangle second.
        Rectangle rBegin = RectangleConverter.getRectangle(op.getStartRect());
        Rectangle rEnd = RectangleConverter.getRectangle(op.getEndRect());
        int angle = op.getAngle();

        // Unlike most handlers here, this call goes to the context itself rather than to its
        // graphics object.
        context.addArc(op.getPath(), rBegin, rEnd, angle);
    }
}
