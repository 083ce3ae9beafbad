/*
 * Sets the page depth from an integer in the token text and writes the integer back in token form.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pclTokens;

import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.c.a.cd.internal.pclCore.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

public class DepthToken extends AbstractAttribute {
    public static final String TOKEN_NAME = "&uD";
    public static final String TOKEN_PREFIX = "&u#D";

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
        // Empty number text is not special-cased here and goes straight to IntFormatter.parse.
        value = IntFormatter.parse(StringHelper.substring(str, 2, str.length() - 1 - 2));
        return 0;
    }

    @Override
    public void apply(RenderContext2 context) {
        // No range check: any parsed integer is widened to float, so 12 becomes 12.0f, and
        // negatives pass through as well.
        context.getPageState().setDepth((float) value);
    }

    @Override
    public String toString() {
        String number = IntFormatter.format(value);
        return StringHelper.concat(new String[]{PREFIX, StringHelper.replace(TOKEN_PREFIX, "#", number)});
    }
}
