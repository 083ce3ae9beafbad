/*
 * Represents the ")" escape that names a symbol set. parse keeps the text after the ')', and apply
 * looks up its encoding and sets it with false, where SymbolSetOpenCommand passes true for the '('
 * form.
 */
package com.belvovio.metadata.internal.pcl;

import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.lib.shared.drawing.internal.attributes.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.codec.FontTables;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

public class SymbolSetCloseCommand extends AbstractAttribute {
    public static final String TOKEN = ")";
    public static final String TOKEN_WITH_ARG = ")#";
    private String text;


    @Override
    public String getToken() {
        return TOKEN;
    }

    public String getText() {
        return text;
    }

    public void setText(String value) {
        this.text = value;
    }

    @Override
    public int parse(String currentToken) {
        this.text = StringHelper.substringFrom(currentToken, 1);
        return 0;
    }

    @Override
    public void apply(RenderContext2 context) {
        context.setSymbolSet(FontTables.getEncoding(text), false);
    }

    @Override
    public String toString() {
        // Writes the same form that parse reads, so parsing this output gives the same text back.
        return StringHelper.concatAll(new String[] { ESCAPE, TOKEN, text });
    }
}
