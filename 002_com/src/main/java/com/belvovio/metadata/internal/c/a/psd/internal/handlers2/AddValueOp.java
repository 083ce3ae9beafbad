/*
 * Copies an add-value operator's number straight onto the render context through setNumber, with
 * no conversion.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.handlers2;

import com.belvovio.metadata.internal.imaging.core.psd.internal.dispatch.OperatorHandler;
import com.belvovio.metadata.internal.imaging.core.psd.internal.exceptions.RenderException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.metafiles.Metafile;
import com.belvovio.metadata.internal.imaging.core.psd.internal.operators.AddValueOperator;
import com.belvovio.metadata.internal.imaging.core.psd.internal.operators.Operator;
import com.belvovio.metadata.internal.imaging.core.psd.internal.rendering.RenderContext;

public class AddValueOp implements OperatorHandler {
    public AddValueOp() {
    }

    @Override
    public void apply(Operator operator, RenderContext context, Metafile metaFile) throws RenderException {
        AddValueOperator op = (AddValueOperator) operator;

        // The number is set on the context and not on getGraphics(), so it goes to the same object
        // that receives bounds from the add-number handler rather than to the graphics object.
        context.setNumber(op.getNumber());
    }
}
