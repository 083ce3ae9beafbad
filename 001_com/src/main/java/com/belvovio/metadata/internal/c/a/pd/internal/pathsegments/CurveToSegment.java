/*
 * Appends a full cubic Bézier segment for the PDF "c" operator from six operands: two control
 * points and the end point, each given as an x, y pair. apply turns the operands into floats in
 * stored order and passes all six to the path builder's curveTo, failing when no path is under
 * construction. createOperator wraps the object as a CurveToOperator carrying the caller's index.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pathsegments;

import com.belvovio.metadata.internal.c.a.pd.PdfOperator;
import com.belvovio.metadata.internal.c.a.pd.internal.content.ObjectBase;
import com.belvovio.metadata.internal.c.a.pd.internal.content.Operand;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.PathBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfObjects;
import com.belvovio.metadata.internal.c.a.pd.internal.render3.PdfPageContext;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfNumber;
import com.belvovio.metadata.internal.c.a.pd.operators.CurveToOperator;

public class CurveToSegment extends ObjectBase {
    public CurveToSegment() {
        super("c", false);
    }

    public CurveToSegment(double x1, double y1, double x2, double y2, double x3, double y3) {
        this();

        // Operand order is x1 y1 x2 y2 x3 y3, and apply relies on these positions, not on the
        // names.
        addOperand(new Operand("x1", PdfObjects.fromDouble(x1)));
        addOperand(new Operand("y1", PdfObjects.fromDouble(y1)));
        addOperand(new Operand("x2", PdfObjects.fromDouble(x2)));
        addOperand(new Operand("y2", PdfObjects.fromDouble(y2)));
        addOperand(new Operand("x3", PdfObjects.fromDouble(x3)));
        addOperand(new Operand("y3", PdfObjects.fromDouble(y3)));
    }

    @Override
    protected boolean isValid() {
        // Six operands are required, matching the six array slots that apply reads.
        return getOperandCount() == 6;
    }

    @Override
    protected void apply(PdfPageContext context) {
        PathBuilder path = context.getRenderer().getPathBuilder();
        // With no path builder there is no open path, so the segment is rejected with
        // InvalidOperationException2.
        if (path == null) {
            throw new InvalidOperationException2();
        }
        float[] fs = new float[getOperandCount()];
        for (int i = 0; i < getOperandCount(); i++) {
            // Each operand is cast to PdfNumber and read with getFloat.
            fs[i] = ((PdfNumber) getOperand(i).getValue()).getFloat();
        }
        path.curveTo(fs[0], fs[1], fs[2], fs[3], fs[4], fs[5]);
    }

    // Detects values whose text form starts with "+" or "Infinit"
    private boolean hasNonFinite(float[] fs) {
        for (float f : fs) {
            if (StringHelper.startsWith(FloatHelper.format(f),"+") ||
                    StringHelper.startsWith(FloatHelper.format(f),"Infinit"))
                return true;
        }
        return false;
    }

    @Override
    public PdfOperator createOperator(int operatorId) {
        return new CurveToOperator(operatorId, this);
    }
}
