/*
 * Reads a point index and a weight from its operator and sets both on the context's graphics.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.handlers2;

import com.belvovio.metadata.internal.imaging.core.psd.internal.dispatch.OperatorHandler;
import com.belvovio.metadata.internal.imaging.core.psd.internal.exceptions.RenderException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.metafiles.Metafile;
import com.belvovio.metadata.internal.imaging.core.psd.internal.operators.Operator;
import com.belvovio.metadata.internal.imaging.core.psd.internal.operators.PointWeightOperator;
import com.belvovio.metadata.internal.imaging.core.psd.internal.rendering.RenderContext;

public class PointWeightOp implements OperatorHandler {
    public PointWeightOp() {
    }

    @Override
    public void apply(Operator operator, RenderContext context, Metafile metaFile) throws RenderException {
        PointWeightOperator op = (PointWeightOperator) operator;
        // The point index is passed unmasked, unlike the byte indexes in the other handlers here,
        // while the weight stays a float.
        int pointIndex = op.getPointIndex();
        float weight = op.getWeight();

        // The index is set before the weight, each through its own getGraphics() call.
        context.getGraphics().setPointIndex(pointIndex);
        context.getGraphics().setWeight(weight);
    }
}
