/*
 * Models the Ts command, which carries one numeric text rise operand. Executing the command copies
 * that number into the renderer's text state, and createOperator wraps the command in a
 * SetTextRise operator under the caller's id.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.textstate;

import com.belvovio.metadata.internal.c.a.pd.Operator;
import com.belvovio.metadata.internal.c.a.pd.internal.commands.Command;
import com.belvovio.metadata.internal.c.a.pd.internal.commands.Operand;
import com.belvovio.metadata.internal.c.a.pd.internal.factory.PdfObjectFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.render3.PdfPageContext;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfNumber;
import com.belvovio.metadata.internal.c.a.pd.operators.SetTextRise;

// Ts
public class TextRise extends Command {
    public TextRise() {
        super("Ts", false);
    }

    public TextRise(double rise) {
        this();
        // Builds a complete command; positive, negative and zero rises are all stored as given.
        addOperand(new Operand("Rise", PdfObjectFactory.createNumber(rise)));
    }

    @Override
    protected boolean checkOperandCount() {
        // Only a command with exactly one operand passes, so a bare command fails until its rise
        // operand is added.
        return getOperandCount() == 1;
    }

    @Override
    protected void execute(PdfPageContext context) {
        // Operand 0 must be a PdfNumber; any other type raises ClassCastException before the rise
        // is applied.
        PdfNumber number = (PdfNumber) getOperand(0).getValue();

        context.getRenderer().getTextState().setRise(number.doubleValue());
    }

    @Override
    public Operator createOperator(int id) {
        return new SetTextRise(id, this);
    }
}
