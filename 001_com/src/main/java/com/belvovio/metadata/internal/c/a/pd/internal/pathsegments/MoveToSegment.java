/*
 * Starts a new subpath for the PDF "m" operator at the point held in operands X and Y. apply reads
 * both as floats and calls moveTo on the renderer itself rather than on a path builder, so no
 * path-builder check is made here. createOperator wraps the object as a MoveToOperator.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pathsegments;

import com.belvovio.metadata.internal.c.a.pd.PdfOperator;
import com.belvovio.metadata.internal.c.a.pd.internal.content.ObjectBase;
import com.belvovio.metadata.internal.c.a.pd.internal.content.Operand;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfObjects;
import com.belvovio.metadata.internal.c.a.pd.internal.render3.PdfPageContext;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfNumber;
import com.belvovio.metadata.internal.c.a.pd.operators.MoveToOperator;

public class MoveToSegment extends ObjectBase {
    public MoveToSegment() {
        super("m", false);
    }

    public MoveToSegment(double x, double y) {
        this();
        addOperand(new Operand("X", PdfObjects.fromDouble(x)));
        addOperand(new Operand("Y", PdfObjects.fromDouble(y)));
    }

    @Override
    protected boolean isValid() {
        return getOperandCount() == 2;
    }

    @Override
    protected void apply(PdfPageContext context) {
        // Both operands must be PdfNumber values; fs[0] is x and fs[1] is y.
        float[] fs = new float[getOperandCount()];
        for (int i = 0; i < getOperandCount(); i++) {
            fs[i] = ((PdfNumber) getOperand(i).getValue()).getFloat();
        }
        context.getRenderer().moveTo(fs[0], fs[1]);
    }

    @Override
    public PdfOperator createOperator(int operatorId) {
        return new MoveToOperator(operatorId, this);
    }
}
