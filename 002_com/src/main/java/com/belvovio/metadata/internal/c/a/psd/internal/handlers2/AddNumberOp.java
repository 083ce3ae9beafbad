/*
 * Sets the render context's bounds from an add-number operator, converting the operator's bounds
 * value with ValueConverter.toBounds first.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.handlers2;

import com.belvovio.metadata.internal.c.a.psd.internal.emfplus.ValueConverter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.dispatch.OperatorHandler;
import com.belvovio.metadata.internal.imaging.core.psd.internal.exceptions.RenderException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.metafiles.Metafile;
import com.belvovio.metadata.internal.imaging.core.psd.internal.operators.AddNumberOperator;
import com.belvovio.metadata.internal.imaging.core.psd.internal.operators.Operator;
import com.belvovio.metadata.internal.imaging.core.psd.internal.rendering.RenderContext;

public class AddNumberOp implements OperatorHandler {
    public AddNumberOp() {
    }

    @Override
    public void apply(Operator operator, RenderContext context, Metafile metaFile) throws RenderException {
        // Any operator that is not an AddNumberOperator fails this cast with a ClassCastException.
        AddNumberOperator op = (AddNumberOperator) operator;

        // The converted value is handed to the context itself rather than to getGraphics(), as the
        // add-value handler also does.
        context.setBounds(ValueConverter.toBounds(op.getBounds()));
    }
}
