/*
 * Appends a Bézier curve for the PDF "y" operator, whose second control point coincides with its
 * end point. Only the first control point (x1, y1) and the end point (x3, y3) are therefore
 * stored. apply reads the four numbers back as floats and passes them in that order to the path
 * builder's curveY, and createOperator wraps the object as a CurveEndOperator.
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
import com.belvovio.metadata.internal.c.a.pd.operators.CurveEndOperator;

public class CurveEndSegment extends ObjectBase {
    public CurveEndSegment() {
        super("y", false);
    }

    public CurveEndSegment(double x1, double y1, double x3, double y3) {
        this();
        addOperand(new Operand("x1", PdfObjects.fromDouble(x1)));
        addOperand(new Operand("y1", PdfObjects.fromDouble(y1)));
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
        // A curve needs a path under construction, so without a path builder the operator throws
        // instead of being skipped.
        if (path == null) {
            throw new InvalidOperationException2();
        }

        // Each operand must be a PdfNumber and is read back with getFloat in stored order. fs[0]
        // to fs[3] rely on the count of four that isValid checks.
        float[] fs = new float[getOperandCount()];
        for (int i = 0; i < getOperandCount(); i++) {
            fs[i] = ((PdfNumber) getOperand(i).getValue()).getFloat();
        }
        path.curveY(fs[0], fs[1], fs[2], fs[3]);
    }

    @Override
    public PdfOperator createOperator(int i) {
        return new CurveEndOperator(i, this);
    }
}
