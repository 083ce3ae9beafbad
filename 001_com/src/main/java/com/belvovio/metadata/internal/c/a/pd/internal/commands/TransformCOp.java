/*
 * Reads one float scale from an expression and, on apply, stores it as the composer state's scaleC
 * if it lies strictly inside -32768 to 32768; toString formats it back with formatFloat.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.commands;

import com.belvovio.metadata.internal.c.a.pd.internal.operations.AbstractOperation;
import com.belvovio.metadata.internal.pcl.composer.ComposerContext;

public class TransformCOp extends AbstractOperation {
    public static final String TOKEN = "*vC";
    public static final String TOKEN_FORMAT = "*v#C";

    /**
     * The sentinel -32768 fails the range test in apply, so an unparsed instance changes nothing.
     */
    private float scaleC = -32768;

    @Override
    public int parse(String expr) {
        // For "*v-2.5C" the text between the lead and the closing letter gives -2.5.
        scaleC = Float.parseFloat(expr.substring(2, expr.length() - 1));
        return 0;
    }

    @Override
    public void apply(ComposerContext context) {
        if (scaleC > -32768 && scaleC < 32768)
            context.getState().setScaleC(scaleC);
    }

    @Override
    public String toString() {
        String value = formatFloat(scaleC, FLOAT_DIGITS);
        return PREFIX + TOKEN_FORMAT.replace("#", value);
    }

    @Override
    public String getToken() {
        return TOKEN;
    }

    public float getScaleC() {
        return scaleC;
    }

    public void setScaleC(float scaleC) {
        this.scaleC = scaleC;
    }
}
