/*
 * Models the Tc content-stream command, which carries one numeric operand for character spacing.
 * When the command is executed against a page context, that number is copied into the renderer's
 * text state. createOperator wraps the same command in a SetCharSpacing operator under the
 * caller's id.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.textstate;

import com.belvovio.metadata.internal.c.a.pd.Operator;
import com.belvovio.metadata.internal.c.a.pd.internal.commands.Command;
import com.belvovio.metadata.internal.c.a.pd.internal.commands.Operand;
import com.belvovio.metadata.internal.c.a.pd.internal.factory.PdfObjectFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.render3.PdfPageContext;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfNumber;
import com.belvovio.metadata.internal.c.a.pd.operators.SetCharSpacing;

// Tc
public class TextCharSpacing extends Command {
    public TextCharSpacing() {
        super("Tc", false);
    }

    /**
     * Builds a complete command by adding the single operand, named charSpace, that execute reads
     * back by position 0.
     */
    public TextCharSpacing(double charSpace) {
        this();
        addOperand(new Operand("charSpace", PdfObjectFactory.createNumber(charSpace)));
    }

    @Override
    protected boolean checkOperandCount() {
        // Only a command with exactly one operand passes, so a command built with the no-argument
        // constructor fails until an operand is added.
        return getOperandCount() == 1;
    }

    @Override
    protected void execute(PdfPageContext context) {
        // The cast requires operand 0 to be a PdfNumber; any other value type raises
        // ClassCastException before the text state is touched.
        PdfNumber number = (PdfNumber) getOperand(0).getValue();

        context.getRenderer().getTextState().setCharSpacing(number.doubleValue());
    }

    @Override
    public Operator createOperator(int id) {
        return new SetCharSpacing(id, this);
    }
}
