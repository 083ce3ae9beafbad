/*
 * Models the Tr command, which selects the text rendering mode from one operand. Unlike the other
 * text-state commands here, it stores an integer operand and reads it back with intValue. execute
 * writes the mode into the renderer's text state, and createOperator wraps the command in a
 * SetTextRenderingMode operator.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.textstate;

import com.belvovio.metadata.internal.c.a.pd.Operator;
import com.belvovio.metadata.internal.c.a.pd.internal.commands.Command;
import com.belvovio.metadata.internal.c.a.pd.internal.commands.Operand;
import com.belvovio.metadata.internal.c.a.pd.internal.factory.PdfObjectFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.render3.PdfPageContext;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfNumber;
import com.belvovio.metadata.internal.c.a.pd.operators.SetTextRenderingMode;

// Tr
public class TextRenderingMode extends Command {
    public TextRenderingMode() {
        super("Tr", false);
    }

    public TextRenderingMode(int renderingMode) {
        this();
        // The mode is stored through createInteger, and no range check is made on it here.
        addOperand(new Operand("RenderingMode", PdfObjectFactory.createInteger(renderingMode)));
    }

    @Override
    protected boolean checkOperandCount() {
        // Only a command with exactly one operand passes, so a command without its mode operand
        // fails.
        return getOperandCount() == 1;
    }

    @Override
    protected void execute(PdfPageContext context) {
        // Operand 0 is read as a PdfNumber and narrowed with intValue, so a parsed operand holding
        // a fraction reaches the text state as whatever intValue returns.
        PdfNumber number = (PdfNumber) getOperand(0).getValue();

        context.getRenderer().getTextState().setRenderingMode(number.intValue());
    }

    @Override
    public Operator createOperator(int id) {
        return new SetTextRenderingMode(id, this);
    }
}
