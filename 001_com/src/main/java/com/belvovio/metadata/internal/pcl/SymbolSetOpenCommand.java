/*
 * Represents the "(" escape that names a symbol set, the counterpart of SymbolSetCloseCommand.
 * parse keeps the text after '(' and apply sets the encoding FontTables returns for it, passing
 * true.
 */
package com.belvovio.metadata.internal.pcl;

import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.lib.shared.drawing.internal.attributes.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.codec.FontTables;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

public class SymbolSetOpenCommand extends AbstractAttribute {
    public static final String TOKEN = "(";
    public static final String TOKEN_WITH_ARG = "(#";

    private String text;

    @Override
    public String getToken() {
        return TOKEN;
    }

    public String getText() {
        return text;
    }

    public void setText(String value) {
        text = value;
    }

    @Override
    public int parse(String currentToken) {
        // Drops only the first character, so for "(8U" the text is "8U".
        text = StringHelper.substringFrom(currentToken, 1);
        return 0;
    }

    @Override
    public void apply(RenderContext2 context) {
        context.setSymbolSet(FontTables.getEncoding(text), true);
    }

    @Override
    public String toString() {
        return StringHelper.concatAll(new String[] { ESCAPE, TOKEN, text });
    }
}
