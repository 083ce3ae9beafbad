/*
 * Takes one numeric operand during parse and, on render, sets it as the pen width in the render
 * context.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.path;

import com.belvovio.metadata.internal.lib.image.psd.internal.content.ResourceStore;
import com.belvovio.metadata.internal.lib.image.psd.internal.operands.NumberOperand;
import com.belvovio.metadata.internal.lib.image.psd.internal.operands.Operand;
import com.belvovio.metadata.internal.lib.image.psd.internal.reading.OperandRecorder;
import com.belvovio.metadata.internal.lib.image.psd.internal.reading.OperatorReader;
import com.belvovio.metadata.internal.lib.image.psd.internal.rendering.RenderContext;

/**
 Defines numeric value of an operand
 */
public class NumberOperator implements PathOperator {

    /**
     * Keeps its previous value (0 for a new instance) when the popped operand is not of type code
     * 1 or 2. setValue is public, so callers can also set it without parse.
     */
    private float value;
    public final float getValue() {
        return value;
    }
    public final void setValue(float value) {
        this.value = value;
    }

    @Override
    public final void parse(OperandRecorder recorder, OperatorReader reader, String operatorName, int version, ResourceStore resources) {
        Operand[] operands = recorder.popOperands(1);
        if (checkOperands(operands)) {
            setValue(((NumberOperand)operands[0]).getValue());
        }

        skipName(operatorName);
    }

    @Override
    public final void render(RenderContext psdRenderContext) {
        // Every render sets the width, including 0 when parse found no valid operand.
        psdRenderContext.getPen().setWidth(getValue());
    }

    private boolean checkOperands(Operand[] operands) {
        for (int i = 0; i < operands.length; i++) {
            // Accepts only type codes 1 and 2, the same pair the other path operators here check.
            if (operands[i].getType() != 1 && operands[i].getType() != 2) {
                return false;
            }
        }

        return true;
    }

    private void skipName(String operatorName) {
    }
}
