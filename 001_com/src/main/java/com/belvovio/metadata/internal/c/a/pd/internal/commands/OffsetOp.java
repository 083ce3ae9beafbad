/*
 * Parses an index from an expression and, on apply, passes the operation's data and the composer
 * state to PaletteFactory.readIndexedEntry.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.commands;

import com.belvovio.metadata.internal.c.a.pd.internal.operations.AbstractOperation;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.palette.PaletteFactory;
import com.belvovio.metadata.internal.pcl.composer.ComposerContext;

public class OffsetOp extends AbstractOperation {
    public static final String TOKEN = "*oW";
    public static final String TOKEN_FORMAT = "*o#W";

    private int index = -1;

    @Override
    public int parse(String expr) {
        index = Integer.parseInt(expr.substring(2, expr.length() - 1));
        // Returns the parsed number, as the other data-reading operations here do.
        return index;
    }

    @Override
    public void apply(ComposerContext context) {
        // Unlike the other data-reading operations here, apply checks nothing: the read runs
        // whatever the stored index is, including -1.
        PaletteFactory.readIndexedEntry(getData(), context.getState());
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
