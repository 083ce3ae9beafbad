/*
 * Models the TL command, which sets text leading from one numeric operand. Instances are built
 * from a double or a PdfNumber, and both paths end in one Leading operand. execute copies that
 * number into the renderer's text state, and createOperator wraps the command in a SetTextLeading
 * operator.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.textstate;

import com.belvovio.metadata.internal.c.a.pd.Operator;
import com.belvovio.metadata.internal.c.a.pd.internal.commands.Command;
import com.belvovio.metadata.internal.c.a.pd.internal.commands.Operand;
import com.belvovio.metadata.internal.c.a.pd.internal.factory.PdfObjectFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.render3.PdfPageContext;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfNumber;
import com.belvovio.metadata.internal.c.a.pd.operators.SetTextLeading;

// TL
public class TextLeading extends Command {
    public TextLeading() {
        super("TL", false);
    }

    public TextLeading(PdfNumber leading) {
        // Unwraps the PdfNumber to a double, and the other constructor then creates a new number
        // object from it rather than storing the given instance.
        this(leading.doubleValue());
    }

    public TextLeading(double leading) {
        this();
        addOperand(new Operand("Leading", PdfObjectFactory.createNumber(leading)));
    }

    @Override
    protected boolean checkOperandCount() {
        // Only a command with exactly one operand passes, so a command built without a leading
        // value fails until one is added.
        return getOperandCount() == 1;
    }

    @Override
    protected void execute(PdfPageContext context) {
        // The cast requires operand 0 to be a PdfNumber; the value reaches the text state
        // unchanged, including negative or zero values.
        PdfNumber number = (PdfNumber) getOperand(0).getValue();

        context.getRenderer().getTextState().setLeading(number.doubleValue());
    }

    @Override
    public Operator createOperator(int id) {
        return new SetTextLeading(id, this);
    }
}
