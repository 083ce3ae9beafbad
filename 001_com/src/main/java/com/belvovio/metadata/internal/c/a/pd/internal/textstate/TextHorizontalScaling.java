/*
 * Models the Tz command, which carries one numeric horizontal scaling operand named Scale.
 * Executing the command copies that number into the renderer's text state unchanged, and
 * createOperator wraps the command in a SetHorizontalTextScaling operator under the caller's id.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.textstate;

import com.belvovio.metadata.internal.c.a.pd.Operator;
import com.belvovio.metadata.internal.c.a.pd.internal.commands.Command;
import com.belvovio.metadata.internal.c.a.pd.internal.commands.Operand;
import com.belvovio.metadata.internal.c.a.pd.internal.factory.PdfObjectFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.render3.PdfPageContext;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfNumber;
import com.belvovio.metadata.internal.c.a.pd.operators.SetHorizontalTextScaling;

// Tz
public class TextHorizontalScaling extends Command {
    public TextHorizontalScaling() {
        super("Tz", false);
    }

    /**
     * Builds a complete command; the value is stored as given, with no conversion or range check
     * here.
     */
    public TextHorizontalScaling(double scale) {
        this();
        addOperand(new Operand("Scale", PdfObjectFactory.createNumber(scale)));
    }

    @Override
    protected boolean checkOperandCount() {
        // Only a command with exactly one operand passes, so a bare command fails until its scale
        // operand is added.
        return getOperandCount() == 1;
    }

    @Override
    protected void execute(PdfPageContext context) {
        // Operand 0 must be a PdfNumber, otherwise the cast raises ClassCastException and the text
        // state keeps its previous scaling.
        PdfNumber number = (PdfNumber) getOperand(0).getValue();

        context.getRenderer().getTextState().setHorizontalScaling(number.doubleValue());
    }

    @Override
    public Operator createOperator(int id) {
        return new SetHorizontalTextScaling(id, this);
    }
}
