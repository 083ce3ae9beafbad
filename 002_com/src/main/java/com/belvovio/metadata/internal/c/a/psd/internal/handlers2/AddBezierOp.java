/*
 * Handles one add-Bezier operator in the render dispatch. It looks up a pen record in the render
 * context and converts it to a stroke, converts the operator's rectangle, and passes both to the
 * context's graphics with the operator's width and miter limit.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.handlers2;

import com.belvovio.metadata.internal.c.a.psd.internal.emfplus.PenConverter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.dispatch.OperatorHandler;
import com.belvovio.metadata.internal.imaging.core.psd.internal.drawing.Rectangle;
import com.belvovio.metadata.internal.imaging.core.psd.internal.drawing.Stroke;
import com.belvovio.metadata.internal.imaging.core.psd.internal.exceptions.RenderException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.geometry.RectangleConverter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.metafiles.Metafile;
import com.belvovio.metadata.internal.imaging.core.psd.internal.objects.PenObject;
import com.belvovio.metadata.internal.imaging.core.psd.internal.operators.AddBezierOperator;
import com.belvovio.metadata.internal.imaging.core.psd.internal.operators.Operator;
import com.belvovio.metadata.internal.imaging.core.psd.internal.rendering.RenderContext;

public class AddBezierOp implements OperatorHandler {
    public AddBezierOp() {
    }

    @Override
    public void apply(Operator operator, RenderContext context, Metafile metaFile) throws RenderException {
        // The dispatcher must hand in an AddBezierOperator; any other operator type fails this
        // cast with a ClassCastException.
        AddBezierOperator op = (AddBezierOperator) operator;
        // Masking keeps the low eight bits, so the record index is 0..255; for example -1 becomes
        // 255. A record at that slot that is not a PenObject makes the cast throw
        // ClassCastException.
        Stroke stroke = PenConverter.convertPen((PenObject) context.getRecord(op.getRecordIndex() & 0xff));
        Rectangle rect = RectangleConverter.getRectangle(op.getRect());

        context.getGraphics().addStroke(stroke, rect, op.getWidth(), op.getMiterLimit());
    }
}
