/*
 * Parses a float line width and applies it to the composer state when it is in range; toString
 * writes it back through String.valueOf, so a width of 2 prints as "2.0".
 */
package com.belvovio.metadata.internal.c.a.pd.internal.commands;

import com.belvovio.metadata.internal.c.a.pd.internal.operations.AbstractOperation;
import com.belvovio.metadata.internal.pcl.composer.ComposerContext;

public class LineWidthOp extends AbstractOperation {
    public static final String TOKEN = "*tI";
    public static final String TOKEN_FORMAT = "*t#I";

    private float width = -1;

    @Override
    public int parse(String expr) {
        // Float parsing accepts fractions such as "*t0.5I"; text that isn't a number throws
        // NumberFormatException.
        width = Float.parseFloat(expr.substring(2, expr.length() - 1));
        return 0;
    }

    @Override
    public void apply(ComposerContext context) {
        // The unset value -1 fails this test, while 0 through 32767 pass.
        if (width > -1 && width <= 32767) {
            context.getState().setLineWidth(width);
        }
    }

    @Override
    public String toString() {
        return PREFIX + TOKEN_FORMAT.replace("#", String.valueOf(width));
    }

    @Override
    public String getToken() {
        return TOKEN;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }
}
