/*
 * Passes an offset operator's value straight to the setOffset method of the context's graphics,
 * with no masking or conversion.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.handlers2;

import com.belvovio.metadata.internal.imaging.core.psd.internal.dispatch.OperatorHandler;
import com.belvovio.metadata.internal.imaging.core.psd.internal.exceptions.RenderException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.metafiles.Metafile;
import com.belvovio.metadata.internal.imaging.core.psd.internal.operators.OffsetOperator;
import com.belvovio.metadata.internal.imaging.core.psd.internal.operators.Operator;
import com.belvovio.metadata.internal.imaging.core.psd.internal.rendering.RenderContext;

public class OffsetOp implements OperatorHandler {
    public OffsetOp() {
    }

    @Override
    public void apply(Operator operator, RenderContext context, Metafile metaFile) throws RenderException {
        OffsetOperator op = (OffsetOperator) operator;

        // Unlike the index handlers here, the value is not masked to a byte, so whatever getValue
        // returns, negative values included, reaches setOffset unchanged.
        context.getGraphics().setOffset(op.getValue());
    }
}
