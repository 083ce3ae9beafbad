/*
 * Looks up a color record by the operator's record index and converts it with ColorConverter. It
 * then sets the color on the context's graphics together with a second index from the operator.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.handlers2;

import com.belvovio.metadata.internal.imaging.core.psd.internal.converters.ColorConverter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.dispatch.OperatorHandler;
import com.belvovio.metadata.internal.imaging.core.psd.internal.drawing.ColorValue;
import com.belvovio.metadata.internal.imaging.core.psd.internal.exceptions.RenderException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.metafiles.Metafile;
import com.belvovio.metadata.internal.imaging.core.psd.internal.objects.ColorObject;
import com.belvovio.metadata.internal.imaging.core.psd.internal.operators.GradientFillOperator;
import com.belvovio.metadata.internal.imaging.core.psd.internal.operators.Operator;
import com.belvovio.metadata.internal.imaging.core.psd.internal.rendering.RenderContext;

public class GradientFillOp implements OperatorHandler {
    public GradientFillOp() {
    }

    @Override
    public void apply(Operator operator, RenderContext context, Metafile metaFile) throws RenderException {
        GradientFillOperator op = (GradientFillOperator) operator;
        // The record index is masked to 0..255; the record at that slot must be a ColorObject,
        // otherwise the cast throws ClassCastException.
        ColorValue colorObject = ColorConverter.convertColor((ColorObject) context.getRecord(op.getRecordIndex() & 0xff));
        // This second index is also masked to 0..255, so a byte value of -128 becomes 128.
        int index = op.getIndex() & 0xff;

        context.getGraphics().setColor(colorObject, index);
    }
}
