/*
 * Parses a mode number and, for the two accepted modes, passes the operation's data and the
 * composer state to PaletteFactory.readRgbTable; toString writes the stored mode back in token
 * form.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.commands;

import com.belvovio.metadata.internal.c.a.pd.internal.operations.AbstractOperation;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.palette.PaletteFactory;
import com.belvovio.metadata.internal.pcl.composer.ComposerContext;

public class RenderModeOp extends AbstractOperation {
    public static final String TOKEN = "*lW";
    public static final String TOKEN_FORMAT = "*l#W";

    private int mode = -1;

    @Override
    public int parse(String expr) {
        mode = Integer.parseInt(expr.substring(2, expr.length() - 1));
        // The parsed mode is returned, not 0.
        return mode;
    }

    @Override
    public void apply(ComposerContext context) {
        // Only 0 and 770 trigger the read; "*l1W" or the unset -1 leave the state untouched.
        if (mode == 0 || mode == 770)
            PaletteFactory.readRgbTable(getData(), context.getState());
    }

    @Override
    public String toString() {
        return PREFIX + TOKEN_FORMAT.replace("#", String.valueOf(mode));
    }

    @Override
    public String getToken() {
        return TOKEN;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
