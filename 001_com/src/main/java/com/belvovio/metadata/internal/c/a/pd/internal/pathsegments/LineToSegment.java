/*
 * Appends a straight line for the PDF "l" operator to the point stored as two number operands, x
 * then y. apply passes them to the path builder's lineTo and fails when no path is under
 * construction. getX and getY read the same operands back for callers, and createOperator wraps
 * the object as a LineToOperator.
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
import com.belvovio.metadata.internal.c.a.pd.operators.LineToOperator;

public class LineToSegment extends ObjectBase {
    public LineToSegment() {
        super("l", false);
    }

    public LineToSegment(double x, double y) {
        this();

        addOperand(new Operand("x", PdfObjects.fromDouble(x)));
        addOperand(new Operand("y", PdfObjects.fromDouble(y)));
    }

    public double getX() {
        // Returns the stored x, read as a float and widened to double, or 0.0 when the operand
        // count is not exactly two.
        if (getOperandCount() == 2) {
            return ((PdfNumber) getOperand(0).getValue()).getFloat();
        }

        return 0.0;
    }

    public double getY() {
        // Follows the same rule as getX, applied to the second operand.
        if (getOperandCount() == 2) {
            return ((PdfNumber) getOperand(1).getValue()).getFloat();
        }

        return 0.0;
    }

    @Override
    protected boolean isValid() {
        return getOperandCount() == 2;
    }

    @Override
    protected void apply(PdfPageContext context) {
        PathBuilder path = context.getRenderer().getPathBuilder();
        // A line needs a path builder, and without one InvalidOperationException2 is thrown.
        if (path == null) {
            throw new InvalidOperationException2();
        }

        path.lineTo(((PdfNumber) getOperand(0).getValue()).getFloat(), ((PdfNumber) getOperand(1).getValue()).getFloat());
    }

    @Override
    public PdfOperator createOperator(int operatorId) {
        return new LineToOperator(operatorId, this);
    }
}
