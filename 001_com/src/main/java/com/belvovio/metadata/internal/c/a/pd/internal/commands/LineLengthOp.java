/*
 * Parses a length from an expression and, when it lies in range, hands the operation's data and
 * the composer state to PaletteFactory.readRasterBlocks.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.commands;

import com.belvovio.metadata.internal.c.a.pd.internal.operations.AbstractOperation;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.palette.PaletteFactory;
import com.belvovio.metadata.internal.pcl.composer.ComposerContext;

public class LineLengthOp extends AbstractOperation {
    public static final String TOKEN = "*mW";
    public static final String TOKEN_FORMAT = "*m#W";

    private int length = -1;

    @Override
    public int parse(String expr) {
        length = Integer.parseInt(expr.substring(2, expr.length() - 1));
        // Returns the parsed length, where the fixed-value operations here return 0.
        return length;
    }

    @Override
    public void apply(ComposerContext context) {
        // Lengths up to 6 and from 32768 upward skip the read, so "*m7W" reads and "*m6W" does
        // nothing.
        if (length > 6 && length < 32768)
            PaletteFactory.readRasterBlocks(getData(), context.getState());
    }

    @Override
    public String toString() {
        return PREFIX + TOKEN_FORMAT.replace("#", String.valueOf(length));
    }

    @Override
    public String getToken() {
        return TOKEN;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }
}
