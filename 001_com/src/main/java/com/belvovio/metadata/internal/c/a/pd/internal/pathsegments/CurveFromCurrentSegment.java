/*
 * Appends a Bézier curve for the PDF "v" operator, whose first control point is the current point.
 * Only the second control point (x2, y2) and the end point (x3, y3) are therefore kept as
 * operands. apply converts the four operands to floats in order and hands them to the path
 * builder's curveV, and createOperator wraps the object as a CurveFromCurrentOperator.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pathsegments;

import com.belvovio.metadata.internal.c.a.pd.PdfOperator;
import com.belvovio.metadata.internal.c.a.pd.internal.content.ObjectBase;
import com.belvovio.metadata.internal.c.a.pd.internal.content.Operand;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.PathBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfObjects;
import com.belvovio.metadata.internal.c.a.pd.internal.render3.PdfPageContext;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfNumber;
import com.belvovio.metadata.internal.c.a.pd.operators.CurveFromCurrentOperator;

public class CurveFromCurrentSegment extends ObjectBase {
    public CurveFromCurrentSegment() {
        super("v", false);
    }

    public CurveFromCurrentSegment(double x2, double y2, double x3, double y3) {
        this();
        addOperand(new Operand("x2", PdfObjects.fromDouble(x2)));
        addOperand(new Operand("y2", PdfObjects.fromDouble(y2)));
        addOperand(new Operand("x3", PdfObjects.fromDouble(x3)));
        addOperand(new Operand("y3", PdfObjects.fromDouble(y3)));
    }

    @Override
    protected boolean isValid() {
        return getOperandCount() == 4;
    }

    @Override
    protected void apply(PdfPageContext context) {
        PathBuilder path = context.getRenderer().getPathBuilder();
        // Throws InvalidOperationException2 when the renderer has no path builder, that is, when
        // no path is being constructed.
        if (path == null) {
            throw new InvalidOperationException2();
        }

        // Operands are read in position order, and each must be a PdfNumber. fs[0] to fs[3] rely
        // on the count of four that isValid checks.
        float[] fs = new float[getOperandCount()];
        for (int i = 0; i < getOperandCount(); i++) {
            fs[i] = ((PdfNumber) getOperand(i).getValue()).getFloat();
        }
        path.curveV(fs[0], fs[1], fs[2], fs[3]);
    }

    @Override
    public PdfOperator createOperator(int i) {
        return new CurveFromCurrentOperator(i, this);
    }
}
