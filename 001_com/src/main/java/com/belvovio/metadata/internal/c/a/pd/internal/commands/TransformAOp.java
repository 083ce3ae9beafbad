/*
 * Parses a single float scale and, when it lies strictly between -32768 and 32768, sets it as the
 * composer state's scaleA; toString writes it back through formatFloat.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.commands;

import com.belvovio.metadata.internal.c.a.pd.internal.operations.AbstractOperation;
import com.belvovio.metadata.internal.pcl.composer.ComposerContext;

public class TransformAOp extends AbstractOperation {
    public static final String TOKEN = "*vA";
    public static final String TOKEN_FORMAT = "*v#A";

    /**
     * -32768 stands for unset, so apply ignores an instance that was never parsed.
     */
    private float scaleA = -32768;

    @Override
    public int parse(String expr) {
        // "*v1.5A" yields 1.5; text in the middle that isn't a number throws
        // NumberFormatException.
        scaleA = Float.parseFloat(expr.substring(2, expr.length() - 1));
        return 0;
    }

    @Override
    public void apply(ComposerContext context) {
        if (scaleA > -32768 && scaleA < 32768)
            context.getState().setScaleA(scaleA);
    }

    @Override
    public String toString() {
        String value = formatFloat(scaleA, FLOAT_DIGITS);
        return PREFIX + TOKEN_FORMAT.replace("#", value);
    }

    @Override
    public String getToken() {
        return TOKEN;
    }

    public float getScaleA() {
        return scaleA;
    }

    public void setScaleA(float scaleA) {
        this.scaleA = scaleA;
    }
}
