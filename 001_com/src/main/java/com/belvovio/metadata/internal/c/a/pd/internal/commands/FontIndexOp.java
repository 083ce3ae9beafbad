/*
 * Parses an index from an expression and, when applied, picks one of the SurfaceFinish values for
 * the composer state; toString rebuilds the token with the stored index.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.commands;

import com.belvovio.metadata.internal.c.a.pd.internal.operations.AbstractOperation;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.palette.SurfaceFinish;
import com.belvovio.metadata.internal.pcl.composer.ComposerContext;

public class FontIndexOp extends AbstractOperation {
    public static final String TOKEN = "*bF";
    public static final String TOKEN_FORMAT = "*b#F";

    private int index = -1;

    @Override
    public int parse(String expr) {
        // The digits sit between a two-character lead and the closing letter, so "*b1F" gives 1.
        index = Integer.parseInt(expr.substring(2, expr.length() - 1));
        return 0;
    }

    @Override
    public void apply(ComposerContext context) {
        // Only 0 and 1 are used to index the copied values array; -1 and anything else leave the
        // state as it was.
        if (index == 0 || index == 1)
            context.getState().setSurfaceFinish(SurfaceFinish.copyValues()[index]);
    }

    @Override
    public String toString() {
        return PREFIX + TOKEN_FORMAT.replace("#", String.valueOf(index));
    }

    @Override
    public String getToken() {
        return TOKEN;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
