/*
 * Sets the context graphics' step to the operator's step byte, read as 0..255, minus one.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.handlers2;

import com.belvovio.metadata.internal.imaging.core.psd.internal.dispatch.OperatorHandler;
import com.belvovio.metadata.internal.imaging.core.psd.internal.exceptions.RenderException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.metafiles.Metafile;
import com.belvovio.metadata.internal.imaging.core.psd.internal.operators.Operator;
import com.belvovio.metadata.internal.imaging.core.psd.internal.operators.StepIndexOperator;
import com.belvovio.metadata.internal.imaging.core.psd.internal.rendering.RenderContext;

public class StepIndexOp implements OperatorHandler {
    public StepIndexOp() {
    }

    @Override
    public void apply(Operator operator, RenderContext context, Metafile metaFile) throws RenderException {
        StepIndexOperator op = (StepIndexOperator) operator;
        // The mask comes before the subtraction, so the result lies in -1..254: a step of 1 gives
        // 0, a step of 0 gives -1, and a byte of -1, read as 255, gives 254.
        int index = (op.getStep() & 0xff) - 1;

        context.getGraphics().setStep(index);
    }
}
