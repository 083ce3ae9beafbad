/*
 * Parses an index from an expression and, when applied, sets the composer state's color index
 * after checking it against the state's color table; toString writes the index back in token form.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.commands;

import com.belvovio.metadata.internal.c.a.pd.internal.operations.AbstractOperation;
import com.belvovio.metadata.internal.pcl.composer.ComposerContext;

public class FontSelectOp extends AbstractOperation {
    public static final String TOKEN = "*vS";
    public static final String TOKEN_FORMAT = "*v#S";

    private int fontSelect = -1;

    @Override
    public int parse(String expr) {
        // For "*v3S" the text between the two-character lead and the last character is "3".
        fontSelect = Integer.parseInt(expr.substring(2, expr.length() - 1));
        return 0;
    }

    @Override
    public void apply(ComposerContext context) {
        // The index must lie between 0 and the entry count minus one: with 4 entries, 3 is set and
        // 4 is ignored.
        if (fontSelect > -1 && fontSelect < context.getState().getColorTable().getEntries().length)
            context.getState().setColorIndex(fontSelect);
    }

    @Override
    public String toString() {
        return PREFIX + TOKEN_FORMAT.replace("#", String.valueOf(fontSelect));
    }

    @Override
    public String getToken() {
        return TOKEN;
    }

    public int getFontSelect() {
        return fontSelect;
    }

    public void setFontSelect(int fontSelect) {
        this.fontSelect = fontSelect;
    }
}
