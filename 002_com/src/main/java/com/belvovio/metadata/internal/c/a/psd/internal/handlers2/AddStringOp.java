/*
 * Maps an add-string operator's enum index to a value with ValueConverter.toEnumValue and sets
 * that value on the context's graphics through setValue.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.handlers2;

import com.belvovio.metadata.internal.c.a.psd.internal.emfplus.ValueConverter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.dispatch.OperatorHandler;
import com.belvovio.metadata.internal.imaging.core.psd.internal.exceptions.RenderException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.metafiles.Metafile;
import com.belvovio.metadata.internal.imaging.core.psd.internal.operators.AddStringOperator;
import com.belvovio.metadata.internal.imaging.core.psd.internal.operators.Operator;
import com.belvovio.metadata.internal.imaging.core.psd.internal.rendering.RenderContext;

public class AddStringOp implements OperatorHandler {
    public AddStringOp() {
    }

    @Override
    public void apply(Operator operator, RenderContext context, Metafile metaFile) throws RenderException {
        AddStringOperator op = (AddStringOperator) operator;

        // The index is passed to toEnumValue unmasked, unlike the record and color indexes that
        // other handlers here mask to 0..255, so its range rests on toEnumValue.
        context.getGraphics().setValue(ValueConverter.toEnumValue(op.getEnumIndex()));
    }
}
