/*
 * Models the Tw command, which carries one numeric word spacing operand. execute copies that
 * number into the renderer's text state, and createOperator wraps the command in a SetWordSpacing
 * operator under the caller's id.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.textstate;

import com.belvovio.metadata.internal.c.a.pd.Operator;
import com.belvovio.metadata.internal.c.a.pd.internal.commands.Command;
import com.belvovio.metadata.internal.c.a.pd.internal.commands.Operand;
import com.belvovio.metadata.internal.c.a.pd.internal.factory.PdfObjectFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.render3.PdfPageContext;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfNumber;
import com.belvovio.metadata.internal.c.a.pd.operators.SetWordSpacing;

// Tw
public class TextWordSpacing extends Command {
    public TextWordSpacing() {
        super("Tw", false);
    }

    public TextWordSpacing(double space) {
        this();
        // Adds the single operand that execute later reads by position 0; its name, space, is not
        // used for lookup in this class.
        addOperand(new Operand("space", PdfObjectFactory.createNumber(space)));
    }

    @Override
    protected boolean checkOperandCount() {
        // Only a command with exactly one operand passes, so a bare command fails until its
        // spacing operand is added.
        return getOperandCount() == 1;
    }

    @Override
    protected void execute(PdfPageContext context) {
        // The cast requires operand 0 to be a PdfNumber, and the value is passed to the text state
        // without a range check.
        PdfNumber number = (PdfNumber) getOperand(0).getValue();

        context.getRenderer().getTextState().setWordSpacing(number.doubleValue());
    }

    @Override
    public Operator createOperator(int id) {
        return new SetWordSpacing(id, this);
    }
}
