/*
 * Sets the context graphics' index from a flag operator's flag, masked to one unsigned byte.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.handlers2;

import com.belvovio.metadata.internal.imaging.core.psd.internal.dispatch.OperatorHandler;
import com.belvovio.metadata.internal.imaging.core.psd.internal.exceptions.RenderException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.metafiles.Metafile;
import com.belvovio.metadata.internal.imaging.core.psd.internal.operators.FlagOperator;
import com.belvovio.metadata.internal.imaging.core.psd.internal.operators.Operator;
import com.belvovio.metadata.internal.imaging.core.psd.internal.rendering.RenderContext;

public class FlagOp implements OperatorHandler {
    public FlagOp() {
    }

    @Override
    public void apply(Operator operator, RenderContext context, Metafile metaFile) throws RenderException {
        // The local name colorObject holds the FlagOperator itself, and no color is read here.
        FlagOperator colorObject = (FlagOperator) operator;

        // Masking with 0xff gives a value in 0..255; a flag of -2 yields 254.
        context.getGraphics().setIndex(colorObject.getFlag() & 0xff);
    }
}
