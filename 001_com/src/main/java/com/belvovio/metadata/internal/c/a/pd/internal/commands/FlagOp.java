/*
 * Holds one whole-number flag taken from an expression and, when applied, switches the composer
 * state's enabled setting; toString writes the same token form back.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.commands;

import com.belvovio.metadata.internal.c.a.pd.internal.operations.AbstractOperation;
import com.belvovio.metadata.internal.pcl.composer.ComposerContext;

public class FlagOp extends AbstractOperation {
    public static final String TOKEN = "&bM";
    public static final String TOKEN_FORMAT = "&b#M";

    private int flag = -1;

    @Override
    public int parse(String expr) {
        // Drops the first two characters and the last one, so "&b1M" yields 1; text that isn't a
        // number throws NumberFormatException.
        flag = Integer.parseInt(expr.substring(2, expr.length() - 1));
        return 0;
    }

    @Override
    public void apply(ComposerContext context) {
        // Only 0 and 1 act; the unset -1 and any other value leave the state unchanged.
        if (flag == 0)
            context.getState().setEnabled(false);
        else if (flag == 1)
            context.getState().setEnabled(true);
    }

    @Override
    public String toString() {
        return PREFIX + TOKEN_FORMAT.replace("#", String.valueOf(flag));
    }

    @Override
    public String getToken() {
        return TOKEN;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
