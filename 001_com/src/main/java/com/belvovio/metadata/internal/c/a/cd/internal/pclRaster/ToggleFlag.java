/*
 * Sets the pattern mode of the context's pattern state from a number in the token text and writes
 * the number back in token form.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pclRaster;

import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.c.a.cd.internal.pclCore.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

public class ToggleFlag extends AbstractAttribute {
    public static final String TOKEN_NAME = "*vO";
    public static final String TOKEN_PREFIX = "*v#O";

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
        return 0;
    }

    @Override
    public void apply(RenderContext2 context) {
        // 0 switches pattern mode on and every other value, including negatives and 2, switches it
        // off; PatternSettings ignores values other than 0 and 1 for the same letter.
        if (value == 0) {
            context.getPatterns().setPatternMode(true);
        } else {
            context.getPatterns().setPatternMode(false);
        }
    }

    @Override
    public String toString() {
        String number = IntFormatter.format(value);
        return StringHelper.concat(new String[]{PREFIX, StringHelper.replace(TOKEN_PREFIX, "#", number)});
    }
}
