/*
 * Holds a number parsed from the token text; apply uses it only to decide whether to ask the
 * pattern state to define a pattern, and toString writes it back in token form.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pclRaster;

import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.encoding.TextBuilder;
import com.belvovio.metadata.internal.c.a.cd.internal.pclCore.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

public class PatternWeight extends AbstractAttribute {
    public static final int MIN_VALUE = 0;
    public static final int MAX_VALUE = 32767;
    public static final int DEFAULT_VALUE = 8;

    public static final String TOKEN_NAME = "*cW";
    public static final String TOKEN_PREFIX = "*c#W";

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
        value = IntFormatter.parse(StringHelper.substring(str, 2, str.length() - 1 - 2));
        // Unlike the sibling tokens, parse returns the parsed number rather than 0.
        return value;
    }

    @Override
    public void apply(RenderContext2 context) {
        if (value > 0 && value <= 32767) {
            // The argument comes from the inherited getDefaultValue(), not from value; value only
            // has to lie in 1 to 32767 for the call to happen.
            context.getPatterns().definePattern(getDefaultValue());
        }
    }

    @Override
    public String toString() {
        TextBuilder sb = new TextBuilder(PREFIX);
        String number = IntFormatter.format(value);
        sb.append(StringHelper.replace(TOKEN_PREFIX, "#", number));
        return sb.toString();
    }
}
