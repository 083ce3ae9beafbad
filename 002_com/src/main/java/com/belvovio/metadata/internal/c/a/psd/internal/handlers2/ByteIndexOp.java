/*
 * Reads a byte index from its operator, narrows it to 0..255, and sets it on the context's
 * graphics with setByteIndex.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.handlers2;

import com.belvovio.metadata.internal.imaging.core.psd.internal.dispatch.OperatorHandler;
import com.belvovio.metadata.internal.imaging.core.psd.internal.exceptions.RenderException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.metafiles.Metafile;
import com.belvovio.metadata.internal.imaging.core.psd.internal.operators.ByteIndexOperator;
import com.belvovio.metadata.internal.imaging.core.psd.internal.operators.Operator;
import com.belvovio.metadata.internal.imaging.core.psd.internal.rendering.RenderContext;

public class ByteIndexOp implements OperatorHandler {
    public ByteIndexOp() {
    }

    @Override
    public void apply(Operator operator, RenderContext context, Metafile metaFile) throws RenderException {
        ByteIndexOperator op = (ByteIndexOperator) operator;
        // The mask keeps only the low eight bits, so a signed byte such as -128 becomes 128
        // instead of a negative index.
        int index = op.getByteIndex() & 0xff;

        context.getGraphics().setByteIndex(index);
    }
}
