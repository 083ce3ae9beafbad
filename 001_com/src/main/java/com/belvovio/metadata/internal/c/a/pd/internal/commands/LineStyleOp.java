/*
 * Parses a style number and, when it is 6 or more, replaces the composer context's palette with
 * one that PaletteFactory.createDefault builds from the operation's data.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.commands;

import com.belvovio.metadata.internal.c.a.pd.internal.operations.AbstractOperation;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.palette.PaletteFactory;
import com.belvovio.metadata.internal.pcl.composer.ComposerContext;

public class LineStyleOp extends AbstractOperation {
    public static final String TOKEN = "*vW";
    public static final String TOKEN_FORMAT = "*v#W";

    private int style = -1;

    @Override
    public int parse(String expr) {
        style = Integer.parseInt(expr.substring(2, expr.length() - 1));
        // Like the other data-reading operations here, parse returns the parsed number instead of
        // 0.
        return style;
    }

    @Override
    public void apply(ComposerContext context) {
        // Styles below 6, including the unset -1, keep the current palette, so "*v5W" changes
        // nothing and "*v6W" replaces it.
        if(style >= 6) {
            context.setPalette(PaletteFactory.createDefault(getData()));
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(PREFIX);
        sb.append(TOKEN_FORMAT.replace("#", String.valueOf(style)));
        return sb.toString();
    }

    @Override
    public String getToken() {
        return TOKEN;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }
}
