/*
 * Sets the context graphics' short index from its operator after masking the value to 0..255.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.handlers2;

import com.belvovio.metadata.internal.imaging.core.psd.internal.dispatch.OperatorHandler;
import com.belvovio.metadata.internal.imaging.core.psd.internal.exceptions.RenderException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.metafiles.Metafile;
import com.belvovio.metadata.internal.imaging.core.psd.internal.operators.Operator;
import com.belvovio.metadata.internal.imaging.core.psd.internal.operators.ShortIndexOperator;
import com.belvovio.metadata.internal.imaging.core.psd.internal.rendering.RenderContext;

public class ShortIndexOp implements OperatorHandler {
    public ShortIndexOp() {
    }

    @Override
    public void apply(Operator operator, RenderContext context, Metafile metaFile) throws RenderException {
        ShortIndexOperator op = (ShortIndexOperator) operator;
        // The 0xFF mask keeps only the low eight bits of the value, so the index passed to
        // setShortIndex lies in 0..255; for example 0x0123 gives 0x23, which is 35.
        int index = op.getShortIndex() & 0xFF;

        context.getGraphics().setShortIndex(index);
    }
}
