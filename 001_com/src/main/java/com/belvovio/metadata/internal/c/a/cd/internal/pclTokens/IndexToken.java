/*
 * Selects an index on the render context from an integer in the token text and writes it back in
 * token form.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pclTokens;

import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.c.a.cd.internal.pclCore.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

public class IndexToken extends AbstractAttribute {
    public static final String TOKEN_NAME = "&aG";
    public static final String TOKEN_PREFIX = "&a#G";

    private int value;

    @Override
    public String getName() {
        return TOKEN_NAME;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public int parse(String str) {
        // The parsed value is stored as it is; range checking happens only in apply.
        value = IntFormatter.parse(StringHelper.substring(str, 2, str.length() - 1 - 2));
        if (value > 0) {
            ;
        }
        return 0;
    }

    @Override
    public void apply(RenderContext2 context) {
        // Only 0, 1 and 2 reach setIndex; anything else, such as 3 or -1, is dropped without error
        // and the context is not touched.
        if (value > -1 && value < 3) {
            context.setIndex(value);
        }
    }

    @Override
    public String toString() {
        String number = IntFormatter.format(value);
        return StringHelper.concat(new String[]{PREFIX, StringHelper.replace(TOKEN_PREFIX, "#", number)});
    }
}
